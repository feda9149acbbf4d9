/*
 * Gets a square image from the camera or the gallery through system intents and hands it to audio
 * as a Sprite. takePhoto starts a capture with request 10, and onActivityResult answers 10 by
 * starting the crop activity with request 11. pickFromGallery asks the picker to crop directly
 * under request 11. On request 11 the image is decoded from photoUri, encoded into a JPEG-backed
 * texture and stored as event 27; a cancel or failure stores null as event 28. The activity's
 * request and result codes must reach onActivityResult for either flow to finish.
 */
package brinetec.location;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import J2meToAndriod.Image;
import brinetec.base.AppBase;
import brinetec.gl2.Texture;
import brinetec.util.Sprite;

public final class PhotoPicker extends AppBase
{
  private static int cropSizeX = 480;
  private static int cropSizeY = 480;
  static String fileName = "camera.jpg";
  /**
   * One fixed file backs both flows, so each new capture or crop overwrites the previous image.
   */
  static Uri photoUri = Uri.parse("file:///sdcard/temp.jpg");

  /**
   * Opens the URI through the content resolver and decodes it; a missing file gives null, as does
   * data BitmapFactory cannot decode, and the stream is closed in every case with close errors
   * ignored.
   */
  private static Bitmap decodeBitmap(Uri paramUri)
  {
    Bitmap localBitmap;
    InputStream localInputStream = null;
    try
    {
      localInputStream = getActivity().getContentResolver().openInputStream(paramUri);
      localBitmap = BitmapFactory.decodeStream(localInputStream);
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      localFileNotFoundException.printStackTrace();
      localBitmap = null;
    }
    finally
    {
      if (localInputStream != null)
      {
        try
        {
          localInputStream.close();
        }
        catch (IOException localIOException)
        {
        }
      }
    }
    return localBitmap;
  }

  // Request 10: photo taken, start cropping; request 11: cropped image ready
  public static void onActivityResult(int paramInt1, int paramInt2)
  {
    byte[] arrayOfByte = null;
    Bitmap localBitmap1;
    switch (paramInt1)
    {
    case 10:
      {
        // -1 is Activity.RESULT_OK; any other result, such as a cancel, leaves the bitmap null, so
        // the code below reports event 28.
        if (paramInt2 != -1)
        {
          localBitmap1 = null;
          break;
        }
        Uri localUri = photoUri;
        int i = cropSizeX;
        int j = cropSizeX;
        Intent localIntent = new Intent("com.android.camera.action.CROP");
        localIntent.setDataAndType(localUri, "image/*");
        localIntent.putExtra("crop", "true");
        localIntent.putExtra("aspectX", 1);
        localIntent.putExtra("aspectY", 1);
        localIntent.putExtra("outputX", i);
        localIntent.putExtra("outputY", j);
        localIntent.putExtra("scale", true);
        // The crop writes back over the captured file, and because return-data is false the result
        // is read from photoUri rather than from the intent, which is why request 11 decodes
        // photoUri.
        localIntent.putExtra("output", localUri);
        localIntent.putExtra("return-data", false);
        localIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        localIntent.putExtra("noFaceDetection", true);
        getActivity().startActivityForResult(localIntent, 11);
        return;
      }
    case 11:
      localBitmap1 = decodeBitmap(photoUri);
      break;
    default:
      localBitmap1 = null;
      break;
    }
    if (paramInt2 != -1)
    {
      if (audio != null)
        audio.store(28, null);
    }
    else
    {
      if (localBitmap1 == null)
      {
        if (audio != null)
        {
          audio.store(28, null);
          return;
        }
      }
      else
      {
        // The bitmap is encoded to JPEG bytes for the texture and then recycled, so only
        // arrayOfByte carries the image past this point.
        arrayOfByte = Texture.encodeJpeg(localBitmap1);
        localBitmap1.recycle();
      }
      Sprite localSprite = new Sprite();
      localSprite.imageData = new Image();
      localSprite.imageData.texture = new Texture(arrayOfByte);
      localSprite.imageData.texture.recycleData = false;
      localSprite.scale = 1;
      localSprite.loaded = true;
      if (audio != null)
        audio.store(27, localSprite);
    }
  }

  public static void pickFromGallery()
  {
    // The sizes are reset before each request, so both flows ask for a 480 by 480 square crop.
    cropSizeX = 480;
    cropSizeY = 480;
    Intent localIntent = new Intent("android.intent.action.GET_CONTENT", null);
    localIntent.setType("image/*");
    localIntent.putExtra("crop", "true");
    localIntent.putExtra("aspectX", 1);
    localIntent.putExtra("aspectY", 1);
    localIntent.putExtra("outputX", cropSizeX);
    localIntent.putExtra("outputY", cropSizeX);
    localIntent.putExtra("scale", true);
    localIntent.putExtra("return-data", false);
    localIntent.putExtra("output", photoUri);
    localIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    localIntent.putExtra("noFaceDetection", true);
    getActivity().startActivityForResult(localIntent, 11);
  }

  public static void takePhoto()
  {
    cropSizeX = 480;
    cropSizeY = 480;
    Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");
    localIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    localIntent.putExtra("output", photoUri);
    getActivity().startActivityForResult(localIntent, 10);
  }
}
