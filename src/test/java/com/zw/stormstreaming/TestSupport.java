/*
 * Static helpers that let tests drive the program's components without a running cluster. The
 * Spring context comes from SpringContext.instance(), and mysql and runSql take their beans from
 * it, so seed data goes to the same database the components under test read. tuple builds a
 * TupleImpl over a minimal GeneralTopologyContext in which task 1 belongs to the named component.
 * Emitted implements both the bolt and spout collector interfaces, so one instance can back either
 * kind of component; it queues every emitted value list for a test to poll and turns reportError
 * into a failing test. Router binds a ROUTER socket, drains it on a daemon thread into a queue,
 * and stops that thread before closing its context.
 */
package com.zw.stormstreaming;

import com.zw.stormstreaming.config.SpringContext;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.apache.storm.spout.ISpoutOutputCollector;
import org.apache.storm.spout.SpoutOutputCollector;
import org.apache.storm.task.GeneralTopologyContext;
import org.apache.storm.task.IOutputCollector;
import org.apache.storm.task.OutputCollector;
import org.apache.storm.tuple.Fields;
import org.apache.storm.tuple.Tuple;
import org.apache.storm.tuple.TupleImpl;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;
import org.zeromq.ZMsg;

/**
 * Shared pieces of the tests: the program's own Spring context, seed SQL, tuples, collectors
 * that keep what a component emits, and a ROUTER that plays a platform server.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static ApplicationContext context() {
        return SpringContext.instance().getContext();
    }

    public static JdbcTemplate mysql() {
        // Looks the template up by bean name and type, so a context without a JdbcTemplate named
        // mysqlTemplate makes Spring throw here.
        return context().getBean("mysqlTemplate", JdbcTemplate.class);
    }

    /** Runs an SQL script (UTF-8) from the test classpath against the program's database. */
    public static void runSql(String resource) throws Exception {
        // The path is resolved from the classpath root, so "x.sql" means a file at the top of the
        // test resources.
        runSql(new ClassPathResource(resource));
    }

    /** Loads examples/seed.sql (relative to the project root, the tests' working directory). */
    public static void seed() throws Exception {
        // A relative FileSystemResource resolves against the working directory, so running the
        // tests from anywhere other than the project root fails to find the file.
        runSql(new FileSystemResource("examples/seed.sql"));
    }

    private static void runSql(Resource script) throws Exception {
        // One connection is borrowed and closed after the script, so every statement runs on it in
        // file order; getBean(DataSource.class) throws if the context holds several DataSources
        // and none is primary.
        try (Connection connection = context().getBean(DataSource.class).getConnection()) {
            // ScriptUtils splits the script into statements and, with these defaults, stops at the
            // first failing one with a ScriptException.
            ScriptUtils.executeSqlScript(connection, new EncodedResource(script, StandardCharsets.UTF_8));
        }
    }

    /** A tuple as the named component emits it on the default stream. */
    public static Tuple tuple(String component, Fields fields, Object... values) {
        // Task 1 is the only task, and it belongs to the component; the TupleImpl below uses the
        // same task id so getSourceComponent returns the component's name.
        Map<Integer, String> taskToComponent = new HashMap<>();
        taskToComponent.put(1, component);
        Map<String, Map<String, Fields>> streams = new HashMap<>();
        // Only the default stream is declared, with the given fields, so the values must come in
        // the same order as the fields for getValueByField to return the right one.
        streams.put(component, Collections.singletonMap("default", fields));
        // The topology is null, the Storm config is empty and the storm id is "test"; only name
        // and stream lookups work on this context.
        GeneralTopologyContext context = new GeneralTopologyContext(null, new HashMap<>(), taskToComponent,
                Collections.singletonMap(component, Collections.singletonList(1)), streams, "test");
        return new TupleImpl(context, Arrays.asList(values), 1, "default");
    }

    /** Keeps every tuple a bolt or spout emits. */
    public static class Emitted implements IOutputCollector, ISpoutOutputCollector {
        /**
         * Unbounded queue of value lists in emit order; anchors, stream ids, task ids and message
         * ids are dropped.
         */
        public final BlockingQueue<List<Object>> tuples = new LinkedBlockingQueue<>();

        public List<Integer> emit(String streamId, Collection<Tuple> anchors, List<Object> tuple) {
            tuples.add(tuple);
            // The empty list reports no receiving tasks to any component that reads the return
            // value.
            return new ArrayList<>();
        }

        public List<Integer> emit(String streamId, List<Object> tuple, Object messageId) {
            tuples.add(tuple);
            return new ArrayList<>();
        }

        public void emitDirect(int taskId, String streamId, Collection<Tuple> anchors, List<Object> tuple) {
            tuples.add(tuple);
        }

        public void emitDirect(int taskId, String streamId, List<Object> tuple, Object messageId) {
            tuples.add(tuple);
        }

        public long getPendingCount() {
            return 0;
        }

        /**
         * Acks and fails are discarded, so a test cannot observe whether a bolt acked its input.
         */
        public void ack(Tuple input) {
        }

        public void fail(Tuple input) {
        }

        public void resetTimeout(Tuple input) {
        }

        /**
         * A component's reported error is rethrown from inside its own call, so the test fails
         * where the error arose.
         */
        public void reportError(Throwable error) {
            throw new AssertionError(error);
        }

        /**
         * Both wrappers delegate to this same instance, so bolt and spout emits land in one queue.
         */
        public OutputCollector bolt() {
            return new OutputCollector(this);
        }

        public SpoutOutputCollector spout() {
            return new SpoutOutputCollector(this);
        }

        public List<Object> next(long seconds) throws InterruptedException {
            // Returns null when nothing arrives within the given number of seconds.
            return tuples.poll(seconds, TimeUnit.SECONDS);
        }
    }

    /**
     * A ROUTER bound at a platform server's address: it keeps the last frame of every message
     * it gets and can answer a peer.
     */
    public static class Router implements AutoCloseable {
        private final ZContext ctx = new ZContext();
        private final ZMQ.Socket socket;
        private final Thread reader;
        public final BlockingQueue<ZMsg> received = new LinkedBlockingQueue<>();

        public Router(String address) {
            socket = ctx.createSocket(ZMQ.ROUTER);
            // The 200 ms timeout makes recvMsg return null regularly, so the reader loop sees the
            // interrupt from close; without it the thread would block in recvMsg indefinitely.
            socket.setReceiveTimeOut(200);
            socket.bind(address.replace("127.0.0.1", "*"));
            reader = new Thread(() -> {
                while (!Thread.currentThread().isInterrupted()) {
                    // Each message keeps all its frames; a ROUTER puts the sender's identity first
                    // and the payload last.
                    ZMsg msg = ZMsg.recvMsg(socket);
                    if (msg != null) {
                        received.add(msg);
                    }
                }
            });
            // A daemon thread, so a Router that is never closed does not keep the JVM alive.
            reader.setDaemon(true);
            reader.start();
        }

        /** The last frame of the next message, or null after the timeout. */
        public String next(long seconds) throws InterruptedException {
            ZMsg msg = received.poll(seconds, TimeUnit.SECONDS);
            // Only the last frame is decoded with ZMQ.CHARSET; the identity frame and any others
            // are ignored.
            return msg == null ? null : new String(msg.getLast().getData(), ZMQ.CHARSET);
        }

        /** The next message whose last frame contains the text, or null after the timeout. */
        public String nextContaining(String text, long seconds) throws InterruptedException {
            // Messages polled here that lack the text are consumed and lost, so later calls cannot
            // see them.
            long end = System.currentTimeMillis() + seconds * 1000;
            while (System.currentTimeMillis() < end) {
                // Each poll waits up to one second, so the call can run about a second past the
                // deadline.
                String last = next(1);
                if (last != null && last.contains(text)) {
                    return last;
                }
            }
            return null;
        }

        public void close() {
            reader.interrupt();
            try {
                // Waits at most one second; with the 200 ms receive timeout the reader normally
                // notices the interrupt well within that.
                reader.join(1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join cleared when it threw.
                Thread.currentThread().interrupt();
            }
            // Closing the context closes the socket and frees the bound port for the next Router.
            ctx.close();
        }
    }
}
