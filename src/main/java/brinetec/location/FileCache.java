/*
 * Looks up and reads files in the activity's private file storage, using names built from
 * arbitrary paths by toCacheName. fileExists scans the activity's file list for the converted
 * name, and readFile streams that same file into memory, so a path that fileExists confirms is the
 * one readFile opens. Both call through AppBase.getActivity, which must return an activity before
 * either is used.
 */
package brinetec.location;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import brinetec.base.AppBase;
import brinetec.util.ErrorReporter;

public final class FileCache
{
  public static boolean fileExists(String paramString)
  {
    boolean bool = false;
    // Different paths can collide: "a/b" and "a_b" both become "a_b", as do any two paths whose
    // converted last 32 characters match.
    String str = toCacheName(paramString);
    String[] arrayOfString = AppBase.getActivity().fileList();
    // A null file list is treated as no match.
    if (arrayOfString != null)
    {
      for (int i = 0; i < arrayOfString.length; i++)
      {
        if (arrayOfString[i].equals(str))
          return true;
      }
      return bool;
    }
    return bool;
  }

  public static byte[] readFile(String paramString)
  {
    String str = toCacheName(paramString);
    byte[] arrayOfByte = null;
    try
    {
      FileInputStream localFileInputStream = AppBase.getActivity().openFileInput(str);
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      // Copies in 1024-byte chunks until read returns -1 at end of file.
      byte[] arrayOfByte2 = new byte[1024];
      while (true)
      {
        int i = localFileInputStream.read(arrayOfByte2);
        if (i == -1)
          break;
        localByteArrayOutputStream.write(arrayOfByte2, 0, i);
      }
      arrayOfByte = localByteArrayOutputStream.toByteArray();
      localFileInputStream.close();
      localByteArrayOutputStream.close();
      String str2 = "读取成功：" + str;
      ErrorReporter.report();
      return arrayOfByte;
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      String str1 = "读取:没有找到文件：" + str;
      ErrorReporter.report();
    }
    catch (IOException localIOException)
    {
      String str3 = "读取:IO异常：" + str;
      ErrorReporter.report();
    }
    // Null means the file was missing or reading failed, while an existing empty file gives a
    // zero-length array.
    return arrayOfByte;
  }

  // slashes become underscores; at most the last 32 characters are kept
  public static String toCacheName(String paramString)
  {
    // A null path throws NullPointerException here.
    String str = paramString.replace("/", "_");
    // For a 40-character converted name, substring(8) keeps characters 8 to 39.
    if (str.length() > 32)
      str = str.substring(str.length() - 32);
    return str;
  }
}
