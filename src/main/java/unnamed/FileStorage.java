/*
 * Keeps byte values as files under a directory URL, one file per key, while clear, store, flush
 * and readBytes are handed to a wrapped KeyValueStore instead. Keys become file names by turning
 * '/' into '_' and adding the "ds" prefix; listKeys strips that prefix again. Static helpers check
 * file permissions and search the file system roots for a writable directory whose URL can serve
 * as the root. Write and delete failures leave as a CodedIOException thrown without being
 * declared, and update and tryDelete catch it and turn it into a return value.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.midlet.MIDlet;

public final class FileStorage implements KeyValueStore {

  /**
   * Receives every call that is not answered from files, so values put through store() come back
   * through readBytes, not readCopy.
   */
  private final KeyValueStore store;

  /**
   * File names are appended to this directly, so it has to end with '/', as URLs returned by
   * createStorageDir do.
   */
  private final String rootUrl;

  public FileStorage(String url, KeyValueStore store) {
    this.store = store;
    rootUrl = url;
  }

  /**
   * Returns 1 if reading and writing files are both allowed, 0 if either is denied, -1 otherwise.
   */
  public static int checkFilePermission(MIDlet midlet) {
    int read = midlet.checkPermission("javax.microedition.io.Connector.file.read");
    int write = midlet.checkPermission("javax.microedition.io.Connector.file.write");
    if ((read == 1) && (write == 1)) {
      return 1;
    }
    // A single denial wins over an unknown answer: read 1 with write -1 gives -1, while read -1
    // with write 0 gives 0.
    if ((read == 0) || (write == 0)) {
      return 0;
    }
    return -1;
  }

  /**
   * Returns the URL of a writable directory named dir (or dir plus a number), or null when read
   * permission is not granted, no root qualifies, or an exception occurs.
   */
  public static String createStorageDir(MIDlet midlet, String dir) {
    try {
      final Enumeration e = FileSystemRegistry.listRoots();
      // Only an explicit grant passes; an unknown answer (-1) also returns null.
      if (midlet.checkPermission("javax.microedition.io.Connector.file.read") != 1) {
        return null;
      }

      final Vector vec = new Vector();

      /* try locations that look as if they're likely to be free */
      while (e.hasMoreElements()) {
        final String rootName = (String) e.nextElement();
        FileConnection conn = null;
        try {
          conn = (FileConnection) Connector.open("file:///" + rootName, Connector.READ);
          // Only roots with more than 1 MiB free are queued as candidates.
          if (conn.availableSize() > (1024 * 1024)) {
            vec.addElement(rootName);
          }
        } finally {
          FileEntry.closeQuietly(conn);
        }
      }

      // Works as a breadth-first queue: roots first, then subdirectories appended at the end as
      // they are found.
      while (vec.size() > 0) {
        final String rootName = (String) vec.elementAt(0);
        vec.removeElementAt(0);

        FileConnection conn = null;
        try {

          conn = (FileConnection) Connector.open("file:///" + rootName, Connector.READ_WRITE);
          // The first writable directory reached becomes the parent of the storage directory.
          if (conn.isDirectory() && conn.canWrite()) {

            int i = 0;

            FileConnection dirConn = null;
            try {
              dirConn = (FileConnection) Connector.open(
                  conn.getURL() + dir + "/", Connector.READ_WRITE);
              // pick a numbered name while the wanted one is taken by something unusable
              while (dirConn.exists() && (!dirConn.canWrite() || !dirConn.isDirectory())) {
                dirConn.close();
                i++;
                // Example with dir "maps": if "maps/" exists but is read-only or a file, "maps1/"
                // is tried, then "maps2/", until a name is free or usable.
                dirConn = (FileConnection) Connector.open(conn.getURL() + dir + i + "/");
              }

              // An existing writable directory is reused with its contents.
              if (!dirConn.exists()) {
                dirConn.mkdir();
              }

              final String result = dirConn.getURL();
              dirConn.close();
              return result;
            } finally {
              FileEntry.closeQuietly(dirConn);
            }

          } else {
            // Counts the slashes in the queued path to limit depth: "root/" has 1 and "root/a/"
            // has 2, so both are expanded, but "root/a/b/" has 3 and its children are never
            // queued.
            int grandchildCount = 0;
            int slash = rootName.indexOf('/');
            while (slash != -1) {
              grandchildCount++;
              slash = rootName.indexOf('/', slash + 1);
            }

            if (grandchildCount < 3) {
              final Enumeration filesEnum = conn.list();
              while ((filesEnum != null) && filesEnum.hasMoreElements()) {
                final String fName = (String) filesEnum.nextElement();
                FileConnection child = null;
                try{
                  child = (FileConnection) Connector.open(conn.getURL() + fName, Connector.READ);
                  if (child.isDirectory()) {
                    // Directory names from list() end with '/', so appending them yields the
                    // nested path used on the next pass.
                    vec.addElement(rootName + fName);
                  }
                } finally {
                  FileEntry.closeQuietly(child);
                }
              }
            }
          }
        } finally {
          FileEntry.closeQuietly(conn);
        }
      }
    } catch (SecurityException ex) {
      Log2.error("JSR211", ex);
    } catch (Exception ex) {
      Log2.error("FLASH", ex);
    }

    return null;
  }

  public static boolean hasFileAccess(MIDlet midlet) {
    return (System.getProperty("microedition.io.file.FileConnection.version") != null)
        && (checkFilePermission(midlet) != 0);
  }

  /**
   * Example: key "a/b" becomes file "dsa_b"; key "a_b" maps to the same file.
   */
  private static String toFileName(String key) {
    if (key.indexOf('/') != -1) {
      key = StringUtil.join(StringUtil.split(key, '/'), '_');
    }
    return "ds" + key;
  }

  @Override
  public final int getLength(String key) {
    final String fileName = toFileName(key);

    FileConnection conn = null;
    try {
      // A missing file or any failure to open or size it makes the method return -1.
      conn = (FileConnection) Connector.open(this.rootUrl + fileName, Connector.READ);
      final long len = conn.fileSize();

      // Sizes beyond the int range are clamped to Integer.MAX_VALUE.
      if (len > Integer.MAX_VALUE) {
        return Integer.MAX_VALUE;
      } else {
        return (int) len;
      }
    } catch (IOException e) {
    } finally {
      FileEntry.closeQuietly(conn);
    }

    return -1;
  }

  @Override
  public final int insert(byte[] buf, String key) {
    final String fileName = toFileName(key);

    FileConnection conn = null;

    // A null value is stored as an empty file.
    if (buf == null) {
      buf = new byte[0];
    }

    try {
      try {
        conn = (FileConnection) Connector.open(this.rootUrl + fileName, Connector.READ_WRITE);

        // Deleting first means a shorter value never leaves old bytes behind.
        if (conn.exists()) {
          conn.delete();
        }

        conn.create();
        final OutputStream out = conn.openOutputStream();
        try {
          out.write(buf);
        } finally {
          out.close();
        }
        return buf.length;
      } catch (IOException ex) {
        if (conn != null) {
          // Code -2 when free space is below the value's length, -1 for other write failures;
          // update returns this code.
          throw new CodedIOException(ex.getMessage(), (conn.availableSize() >= buf.length) ?
              -1 : -2);
        }
        if (conn == null) {
          throw new CodedIOException(ex.getMessage(), -1);
        }
      } catch (IllegalArgumentException ex) {
        throw new CodedIOException(ex.getMessage(), -1);
      } finally {
        FileEntry.closeQuietly(conn);
      }
    } catch (Throwable t) {
      // Passes the CodedIOException out unchecked, since the interface method declares no checked
      // exception.
      throw sneakyThrow(t);
    }

    return buf.length;
  }

  @Override
  public final void clear() {
    this.store.clear();
  }

  @Override
  public final boolean store(String key, byte[] bytes) {
    return this.store.store(key, bytes);
  }

  @Override
  public final int update(byte[] buf, String key) {
    try {
      // Returns the byte count on success, or the code carried by the CodedIOException.
      return insert(buf, key);
    } catch (Exception ex) {
      // insert() passes CodedIOException on without declaring it
      if (ex instanceof CodedIOException) {
        return ((CodedIOException) ex).code;
      }
      throw ex;
    }
  }

  @Override
  public final void flush() {
    this.store.flush();
  }

  @Override
  public final void remove(String key) {
    try {
      final FileConnection root =
          (FileConnection) Connector.open(this.rootUrl, Connector.READ_WRITE);
      // The trailing wildcard removes every file whose name starts with the key's file name, so
      // remove("a") also deletes the file for key "ab"; errors are swallowed.
      final String arg = toFileName(key) + "*";

      final Enumeration elements = root.list(arg, false);
      while (elements.hasMoreElements()) {
        final String fName = (String) elements.nextElement();
        final FileConnection f =
            (FileConnection) Connector.open(this.rootUrl + fName, Connector.READ_WRITE);
        f.delete();
        f.close();
      }

      root.close();
    } catch (IOException ex) {
    }
  }

  @Override
  public final byte[] readBytes(String key) {
    return this.store.readBytes(key);
  }

  @Override
  public final byte[] readCopy(String key) {
    // Stays null when the file is missing or reading fails.
    byte[] data = null;
    FileConnection conn = null;
    final String fileName = toFileName(key);

    try {
      conn = (FileConnection) Connector.open(this.rootUrl + fileName, Connector.READ);
      if (conn.exists()) {
        DataInputStream dis = conn.openDataInputStream();
        data = new byte[(int) conn.fileSize()];
        dis.readFully(data);
        dis.close();
      }

    } catch (IOException e) {
    } catch (IllegalArgumentException e) {
    } finally {
      FileEntry.closeQuietly(conn);
    }

    return data;
  }

  @Override
  public final String[] listKeys(String pattern) {
    FileConnection dir = null;
    try {
      dir = (FileConnection) Connector.open(this.rootUrl, Connector.READ);

      // Returned keys keep '_' where stored keys had '/', so a key stored as "a/b" is listed as
      // "a_b".
      pattern = "ds" + pattern + "*";

      final Enumeration e = dir.list(pattern, false);

      final Vector keys = new Vector();

      while ((e != null) && e.hasMoreElements()) {
        final String fName = (String) e.nextElement();
        keys.addElement(fName.substring("ds".length()));
      }

      final String[] result = new String[keys.size()];
      keys.copyInto(result);
      return result;
    } catch (IOException e) {
    } finally {
      FileEntry.closeQuietly(dir);
    }

    // An IOException yields an empty array rather than null.
    return new String[0];
  }

  @Override
  public final void delete(String key) {
    FileConnection conn = null;
    final String fileName = toFileName(key);

    try {
      conn = (FileConnection) Connector.open(this.rootUrl + fileName, Connector.READ_WRITE);
      // A missing file is not an error; only an IOException becomes a CodedIOException with code
      // -1.
      if (conn.exists()) {
        conn.delete();
      }
    } catch (IOException e) {
      throw sneakyThrow(new CodedIOException(e.getMessage(), -1));
    } finally {
      FileEntry.closeQuietly(conn);
    }
  }

  @Override
  public final boolean tryDelete(String key) {
    try {
      delete(key);
      return true;
    } catch (Exception e) {
      // delete() passes CodedIOException on without declaring it
      if (e instanceof CodedIOException) {
        // Returns false only for the CodedIOException from delete; other exceptions propagate.
        return false;
      }
      throw e;
    }
  }

  /** Rethrows a checked exception without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // The cast to T is erased, so t is thrown unchanged; the RuntimeException return type lets
    // callers write throw sneakyThrow(...) so the compiler sees the branch end.
    throw (T) t;
  }

}
