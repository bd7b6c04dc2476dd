/*
 * Reads application.properties from the classpath once, on the first getProperty call, and serves
 * every later lookup from that cached Properties.
 */
package com.zw.stormstreaming.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * <p>Title: PropConfig</p>
 * <p>Description:读取classpath中的application.properties </p>
 */
public class PropConfig {

    private static final String FILE_NAME = "application.properties";

    private static Properties properties;

    /**
     * 获取配置项, 不存在时返回null
     */
    public static synchronized String getProperty(String key) {
        // The whole method holds the class lock, so concurrent first calls load the file only
        // once.
        if (properties == null) {
            Properties p = new Properties();
            try (InputStream in = PropConfig.class.getClassLoader().getResourceAsStream(FILE_NAME)) {
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Assigned only after a successful load; if loading throws, properties stays null and
            // the next call tries again.
            properties = p;
        }
        return properties.getProperty(key);
    }
}
