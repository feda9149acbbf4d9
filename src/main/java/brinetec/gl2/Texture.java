/*
 * Holds one image, as a Bitmap or as encoded bytes, and turns it into a GL texture. Each texture
 * starts with a negative glName from a shared countdown and counts as pending. An upload replaces
 * that id with the positive GL name and moves the count from pendingCount to loadedCount. The data
 * constructors upload at once on the thread named glthread. Elsewhere they hand the texture to the
 * overlay, whose loadPendingTextures later calls ensureLoaded. Each successful upload also issues
 * deletions queued on the overlay.
 */
package brinetec.gl2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;
import android.util.Log;

import com.zenlavia.nat.NativeManager;

import java.io.ByteArrayOutputStream;

import javax.microedition.khronos.opengles.GL10;

import brinetec.base.AppBase;
import brinetec.util.Canvas2;

public final class Texture extends AppBase {

	private static String TAG = "HLTexture";
	
	public int glName;
	public boolean hasAlpha = false;
	public Bitmap bitmap;
	public byte[] encodedData;
	public int width;
	public int height;
	public int texWidth;
	public int texHeight;
	public float uScale;
	public float vScale;
	boolean uploaded = false;
	public boolean recycleData = true;
	
	/**
	 * Pending ids count down -1, -2, -3 and so on, which keeps them apart from the positive names
	 * GL hands out.
	 */
	private static int nextPendingId = -1;
	public static int pendingCount = 0;
	public static int loadedCount = 0;
	
	public Texture() {
		
		synchronized (Texture.class) {
			pendingCount++;
			glName = nextPendingId;
			nextPendingId = nextPendingId - 1;
		}
		
		String threadName = Thread.currentThread().getName();
		
		// On the thread named glthread, textures queued earlier are uploaded now; this texture's
		// own data is not set yet, and it has not been queued.
		if (threadName != null && threadName.equalsIgnoreCase("glthread")) {
			AppBase.getOverlay().loadPendingTextures();
		}
	}
	
	public Texture(Bitmap b, boolean bitmap) {
		this();
		
		// With bitmap false, the Bitmap is re-encoded as JPEG at quality 100 and only the bytes
		// are kept.
		if (bitmap) {
			this.bitmap = b;
		} else {
			encodedData = encodeJpeg(b);
		}
		
		requestLoad();
	}
	
	public Texture(byte[] jpg) {
		this();
		
		encodedData = jpg;
		requestLoad();
	}
	
	private static final int nextPowerOfTwo(int v) {
		
		// Examples: 100 gives 128 and 64 gives 64; 0 passes the power test and comes back as 0.
		if (v == 1) {return v;}
		
		if ((v & (v - 1)) == 0) {
			// v is already a power of 2
			return v;
		} else {
			// Iterate to find a power of 2 greater than v
			int p = 1;
			
			while (p < v) {
				p *= 2;
			}
			
			return p;
		}
	}
	
	public static byte[] encodeJpeg(Bitmap b) {
		ByteArrayOutputStream b2 = new ByteArrayOutputStream();
		
		b.compress(Bitmap.CompressFormat.JPEG, 100, b2);
		return b2.toByteArray();
	}
	
	/**
	 * Expects decodable image bytes. The decoded image is redrawn into an ARGB_4444 bitmap and
	 * written out as PNG, and both bitmaps are recycled.
	 */
	public static byte[] recodeToPng(byte[] jpeg) {
		Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		
		Bitmap bm2 = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas c = new Canvas(bm2);
		c.drawBitmap(b, 0, 0, new Paint());
		b.recycle();
		b = bm2;
		
		ByteArrayOutputStream b2 = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, b2);
		jpeg = b2.toByteArray();
		b.recycle();
		
		return jpeg;
	}
	
	private boolean requestLoad() {
		String threadName = Thread.currentThread().getName();
		boolean loaded = false; 
		
		if (threadName != null && threadName.equalsIgnoreCase("glthread")) {
			loaded = uploadTexture(gl);
		} else {
			AppBase.getOverlay().addTexture(this);
		}
		
		return loaded;
	}
	
	private boolean uploadTexture(GL10 gl2) {
		
		if (encodedData != null) {
			
			// The returned array is read in order as GL name, image width, image height, padded
			// texture width and padded texture height.
			int[] a = NativeManager.loadTextureFromBytes(encodedData);
			
			// These parameters apply to whatever texture is bound to GL_TEXTURE_2D when the native
			// call returns.
			if (Canvas2.linearFilter) {
				gl2.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl2.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			} else {
				gl2.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				gl2.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
			}
			
			gl2.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl2.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			
			glName = a[0];
			synchronized (Texture.class) {
				pendingCount--;
				loadedCount++;
			}
			width = a[1];
			height = a[2];
			texWidth = a[3];
			texHeight = a[4];
			// This is the fraction of the padded texture that the image covers; for example, 100 /
			// 128 = 0.78125.
			uScale = (float)(1.0 * width / texWidth);
			vScale = (float)(1.0 * height / texHeight);
			uploaded = true;
			if (recycleData) {encodedData = null;}
			
			AppBase.getOverlay().deleteQueuedTextures();
			
		} else if (bitmap != null) {
			int bW = nextPowerOfTwo(bitmap.getWidth());
			int bH = nextPowerOfTwo(bitmap.getHeight());
			
			// A bitmap whose sides are not powers of two is copied into the top-left of a padded
			// bitmap. For example, 300 by 200 becomes 512 by 256, giving uScale 0.5859 and vScale
			// 0.78125.
			if (		bW != bitmap.getWidth() 
					|| 	bH != bitmap.getHeight()) {
				
				width = bitmap.getWidth();
				height = bitmap.getHeight();
				texWidth = nextPowerOfTwo(width);
				texHeight = nextPowerOfTwo(height);
				
				if (width != texWidth || height != texHeight) {
					// Under 32 MB of memory, the padded copy uses ARGB_4444 or RGB_565 depending
					// on whether the source has alpha; otherwise it keeps the source config.
					Bitmap bm2 = Bitmap.createBitmap(
							texWidth, 
							texHeight, 
							maxMemoryMb < 32 ? 
								 (bitmap.hasAlpha() ? 
										Bitmap.Config.ARGB_4444 : 
										Bitmap.Config.RGB_565) :
									bitmap.getConfig());

					Canvas c = new Canvas(bm2);
					c.drawBitmap(bitmap, 0, 0, null);

					bitmap.recycle();
					bitmap = bm2;
				}

				hasAlpha = bitmap.hasAlpha();
				
				if (!hasAlpha) {
					Log.d("no alpha", "");
				}
				
				uScale = (float)width / (float)texWidth;
				vScale = (float)height / (float)texHeight;
				
				if (uScale > 1.0f) {
					uScale = 1.0f;
				}
				
				if (vScale > 1.0f) {
					vScale = 1.0f;
				}
			} else {
				// Already power-of-two sized: the whole texture is the image.
				width = texWidth = bW;
				height = texHeight = bH;
				uScale = 1.0f;
				vScale = 1.0f;
			}
			
			if (!uploaded) {
				int[] textures = new int[1];
				gl2.glGenTextures(1, textures, 0);
				
				// A zero name means no texture was generated. uploaded stays false and false is
				// returned, so loadPendingTextures keeps a queued texture for its next pass.
				if (textures[0] == 0) {
					
					if (encodedData != null) {
						bitmap.recycle();
						bitmap = null;
					}
					
				} else {
					glName = textures[0];
					synchronized (Texture.class) {
						pendingCount--;
						loadedCount++;
					}
					uploaded = true;
					
					gl2.glBindTexture(GL10.GL_TEXTURE_2D, glName);
					gl2.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
					gl2.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
					
					gl2.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
					gl2.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
					
					// Sends the bitmap at level 0 to the texture bound above and then recycles it;
					// after this the pixels live only in GL.
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
					
					if (recycleData) {encodedData = null;}
					bitmap.recycle();
					bitmap = null;
					
					AppBase.getOverlay().deleteQueuedTextures();
				}
			}
			
		}
		
		return uploaded; 
	}
	
	public final int getDataSize() {
		// Counts the encoded bytes still held; this is 0 after they are dropped on upload, and 0
		// for a bitmap-only texture.
		return encodedData != null ? encodedData.length : 0;
	}
	
	public final boolean ensureLoaded(GL10 gl2) {
		
		if (!uploaded) {
			return uploadTexture(gl2);
		}
		
		return uploaded;
	}
	
	/**
	 * Deletion is queued for the overlay to issue, not called here. Only a positive (uploaded)
	 * glName is queued.
	 */
	@Override
	protected final void finalize() throws Throwable {

		if (glName != 0) {
			if (glName > 0) {
				AppBase.getOverlay().queueTextureDelete(glName);
				synchronized (Texture.class) {
					loadedCount--;
				}
			}
			
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			
		}

		super.finalize();
	}
}
