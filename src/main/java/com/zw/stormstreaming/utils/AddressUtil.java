package com.zw.stormstreaming.utils;

import com.zw.stormstreaming.entity.AddressInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>Title: AddressUtil</p>
 * <p>Description:地址服务(逆地理编码, 抓路) </p>
 *
 * HTTP contract with the address service, whose base URL is the setting address.service.url:
 * <ul>
 * <li>GET {url}/geocode?lng={longitude}&amp;lat={latitude} answers 200 with a text/plain UTF-8 body
 * that is the formatted address (empty when none is known).</li>
 * <li>GET {url}/road?lng={longitude}&amp;lat={latitude} answers 200 with an application/json UTF-8
 * body {"roads":[{"roadlevel":"42000",...}]}, the nearest road first; "roads" is empty when no
 * road is known. roadlevel 41000 expressway, 42000 national, 51000 provincial, 52000 county road,
 * anything else another road.</li>
 * </ul>
 * A status of 400 or above is a failure (IOException).
 */
public class AddressUtil {

    private static Logger logger = LogManager.getLogger(AddressUtil.class);

    /**
     * 逆地理编码
     * @param longitude 经度
     * @param latitude 纬度
     * @return 格式化地址
     */
    public static String getFormattedAddress(String longitude, String latitude) throws IOException {
        return request("/geocode", longitude, latitude);
    }

    /**
     * 抓路
     * @param addressInfo 位置
     * @return 道路信息JSON, 失败返回null
     */
    public static String getRoadInfo(AddressInfo addressInfo) {
        try {
            return request("/road", addressInfo.getLongitude(), addressInfo.getLatitude());
        } catch (IOException e) {
            logger.error("抓路失败", e);
            return null;
        }
    }

    private static String request(String path, String longitude, String latitude) throws IOException {
        String url = PropConfig.getProperty("address.service.url") + path
                + "?lng=" + URLEncoder.encode(longitude, "UTF-8")
                + "&lat=" + URLEncoder.encode(latitude, "UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}
