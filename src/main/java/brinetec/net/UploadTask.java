package brinetec.net;

import brinetec.util.ByteBuf;
import brinetec.util.TextString;

/**
 * A request as RequestQueue posts it: multipart form data with one part per query field and,
 * when a file is set, one file part whose bytes RequestQueue writes after getHeader().
 */
public final class UploadTask extends Request {
    /**
     * "--" followed by the boundary that RequestQueue names in its Content-Type header.
     */
    static final String BOUNDARY = "-----------7d4a6d158c9";

    public byte[] body;
    public boolean binary;
    private String fileName;

    public final void setFile(ByteBuf data, TextString name, TextString extension) {
        this.body = data.bytes;
        this.fileName = name.value;
    }

    /**
     * Headers of the file part; the file's bytes follow them.
     */
    public final String getHeader() {
        return "\r\n" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
            + this.fileName + "\"\r\nContent-Type: "
            + (this.binary ? "application/octet-stream" : "text/plain; charset=UTF-8") + "\r\n\r\n";
    }

    /**
     * The fields of the m/a/s/p/v/auth query as form-data parts, values as the query holds them.
     */
    @Override
    public String toString() {
        StringBuilder parts = new StringBuilder();
        String[] fields = super.toString().split("&");
        for (int i = 0; i < fields.length; i++) {
            int eq = fields[i].indexOf('=');
            if (i > 0) {
                parts.append("\r\n");
            }
            parts.append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"")
                .append(eq < 0 ? fields[i] : fields[i].substring(0, eq)).append("\"\r\n\r\n")
                .append(eq < 0 ? "" : fields[i].substring(eq + 1));
        }
        return parts.toString();
    }
}
