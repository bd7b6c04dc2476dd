/*
 * Replaces the StaticHostProvider of the ZooKeeper 3.4 client that storm-core shades. That one
 * resolves each server with InetSocketAddress.getHostName(), which on JDK 14 and later gives
 * "localhost/<unresolved>" for an unresolved address, so LocalCluster, nimbus and every worker
 * halt with "Unable to canonicalize address". This class sits ahead of storm-core on the
 * classpath and resolves with getHostString() instead; the rest keeps the same contract: try the
 * servers in turn and wait spinDelay ms once every one has been tried without a connection.
 */
package org.apache.storm.shade.org.apache.zookeeper.client;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class StaticHostProvider implements HostProvider {

    private final List<InetSocketAddress> servers = new ArrayList<InetSocketAddress>();

    private int lastIndex = -1;

    private int currentIndex = -1;

    public StaticHostProvider(Collection<InetSocketAddress> serverAddresses) {
        for (InetSocketAddress address : serverAddresses) {
            try {
                InetAddress[] resolved = InetAddress.getAllByName(address.getHostString());
                for (InetAddress each : resolved) {
                    servers.add(new InetSocketAddress(each, address.getPort()));
                }
            } catch (UnknownHostException e) {
                throw new IllegalArgumentException("Unable to resolve " + address.getHostString(), e);
            }
        }
        if (servers.isEmpty()) {
            throw new IllegalArgumentException("A HostProvider may not be empty!");
        }
        Collections.shuffle(servers);
    }

    public int size() {
        return servers.size();
    }

    public InetSocketAddress next(long spinDelay) {
        currentIndex = (currentIndex + 1) % servers.size();
        if (currentIndex == lastIndex && spinDelay > 0) {
            try {
                Thread.sleep(spinDelay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else if (lastIndex == -1) {
            lastIndex = 0;
        }
        return servers.get(currentIndex);
    }

    public void onConnected() {
        lastIndex = currentIndex;
    }
}
