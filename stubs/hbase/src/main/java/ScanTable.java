/*
 * Prints the rows of an HBase table of the stand-alone server (no hbase shell needed): the row key
 * in HBase's escaped binary form, then every cell of family "0" as qualifier=value. With a vehicle
 * id only rows whose key holds that id's 16 bytes are printed. Reads hbase-site.xml from the
 * classpath. Run by stubs/services.sh hbase-scan TABLE [VEHICLE_ID].
 */
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.util.Bytes;

public class ScanTable {

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        byte[] vehicle = null;
        if (args.length > 1) {
            UUID id = UUID.fromString(args[1]);
            vehicle = ByteBuffer.allocate(16).putLong(id.getMostSignificantBits())
                    .putLong(id.getLeastSignificantBits()).array();
        }
        try (Connection connection = ConnectionFactory.createConnection(HBaseConfiguration.create());
             Table table = connection.getTable(TableName.valueOf(args[0]));
             ResultScanner rows = table.getScanner(new Scan())) {
            for (Result row : rows) {
                if (vehicle != null && Bytes.indexOf(row.getRow(), vehicle) < 0) {
                    continue;
                }
                StringBuilder line = new StringBuilder(Bytes.toStringBinary(row.getRow()));
                for (Map.Entry<byte[], byte[]> cell : row.getFamilyMap(Bytes.toBytes("0")).entrySet()) {
                    line.append(' ').append(Bytes.toString(cell.getKey())).append('=')
                            .append(text(cell.getValue()));
                }
                out.println(line);
            }
        }
    }

    /** The value as UTF-8 text when it is printable text, else in escaped binary form. */
    private static String text(byte[] value) {
        try {
            String text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(value)).toString();
            if (text.chars().noneMatch(Character::isISOControl)) {
                return text;
            }
        } catch (CharacterCodingException e) {
            // not text
        }
        return Bytes.toStringBinary(value);
    }
}
