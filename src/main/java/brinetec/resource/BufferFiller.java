/*
 * Download task that drains a response stream into its owning ResourceBuffer and then marks that
 * buffer loaded, which ends the polling wait in ResourceBuffer.downloadResource; its caching,
 * finish and load hooks do nothing.
 */
package brinetec.resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import brinetec.net.DownloadTask;

final class BufferFiller extends DownloadTask {
	
    final ResourceBuffer owner;

    BufferFiller(ResourceBuffer buffer) {
        owner = buffer;
    }

	@Override
	public final void onDataReceived(InputStream in) {
        byte[] res = null;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        try {
            while (true) {
                int b = in.read();
                if (b != -1) {
                    byteOut.write(b);
                } else {
                    res = byteOut.toByteArray();
                    byteOut.close();
                    break;
                }
            }
        } catch (IOException e) {
        }
        // Data is stored before the volatile loadDone flag is set, so the waiting thread sees the
        // bytes; after an IOException res is still null, so the owner gets null data.
        owner.data = res;
        owner.loadDone = true;
    }

	@Override
	public final boolean shouldCache() {
        return false;
    }

	@Override
	public final void onFinish() {
    }

	@Override
	public final void loadResource() {
    }
}
