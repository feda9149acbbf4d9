/*
 * A base GL renderer with two hand-off queues: textures waiting for upload and GL names waiting
 * for deletion. Each queue is guarded by its own monitor, so other threads can add while the GL
 * thread drains. lock, stopRequested and running carry stop and refresh requests to whatever waits
 * on lock.
 */
package brinetec.render;

import android.opengl.GLSurfaceView;

import java.nio.IntBuffer;

import brinetec.base.AppBase;
import brinetec.gl2.Texture;
import brinetec.resource.ResourceLoader;
import brinetec.util.IntList;
import brinetec.util.ObjectList;

public abstract class GLRenderer implements GLSurfaceView.Renderer {

	public ObjectList textures = new ObjectList();
	public IntList pendingDeletes = new IntList();
	public Object lock = new Object();
	public boolean stopRequested = false;
	public boolean running = true;
	
	public final void stopRendering() {
		
		synchronized (lock) {
			
			// stopRendering sets both flags, while refresh sets only stopRequested and leaves
			// running true.
			stopRequested = true;
			running = false;
			
			lock.notifyAll();
		}

		Thread.yield();
	}
	
	/**
	 * Lets a frame that waits for the logic thread go on, so the loading screen is drawn while the
	 * logic thread is held up by a download.
	 */
	public final void refresh() {
		synchronized (lock) {
			stopRequested = true;
			lock.notifyAll();
		}
	}

	public final void queueTextureDelete(int textureId) {
		
		synchronized (pendingDeletes) {
			pendingDeletes.add(textureId);
		}
	}
	
	public final void addTexture(Texture t) {
		
		synchronized (textures) {
			textures.add(t);
		}
	}

	public final void loadPendingTextures() {
		
		synchronized (textures) {
			int s = textures.size();

			// Walks backward so that removeAt(i) never shifts an entry not yet visited; a texture
			// whose upload fails stays for the next pass.
			for (int i = s - 1; i >= 0; i--) {
				Texture t = (Texture) textures.get(i);

				if (t.ensureLoaded(AppBase.gl)) {
					textures.removeAt(i);
				}
			}
			
		}
		
		ResourceLoader.wakeLoader();
	}

	public final void deleteQueuedTextures() {
		
		synchronized (pendingDeletes) {
			
			// Deletes each queued name with its own one-element buffer and removes it, last entry
			// first.
			for (int i = pendingDeletes.size() - 1; i >= 0; i--) {
				IntBuffer b = IntBuffer.allocate(1);
				b.put(0, pendingDeletes.items[i]);
				AppBase.gl.glDeleteTextures(1, b);
				pendingDeletes.removeAt(i);
			}
			
		}
	}
	
	public final boolean hasTextures() {

		synchronized (textures) {
			
			for (int i = textures.size() - 1; i >= 0; i--) {
				Texture t = (Texture) textures.get(i);
				t.getDataSize();
			}
			
		}
		
		return textures.size() > 0;
	}
}
