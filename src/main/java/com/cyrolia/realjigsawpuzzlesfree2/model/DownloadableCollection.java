/*
 * Adds downloading and removal of a collection's content to Collection. The collection's zip is
 * fetched from Firebase Storage into a temp file, and an AsyncTask then unpacks it into a folder
 * named after idCollection in the app's files directory. Progress reaches the listener in two
 * halves, 0 to 50 during the download and 50 to 100 while unzipping, followed by onReady or
 * onFailed. loadImage fetches single full-size images into the same folder, and isImageLoaded
 * checks for them there. delete removes both the unpacked files and each puzzle's saved jigsaw
 * files.
 */
package com.cyrolia.realjigsawpuzzlesfree2.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadableCollection extends Collection {

  /**
   * Removes jigsaws/<idPuzzle>_<mode>.xml for modes 0 to 5 of every puzzle, then every entry in
   * the collection folder. The folder itself is kept, and File.delete does not remove a subfolder
   * that is not empty.
   */
  public void delete(Context c) {

    // Remove the stored jigsaw files of every puzzle and mode
    for (int i = 0; i < getPuzzles().size(); i++ ) {
      PuzzleHdr puzzle = getPuzzles().get(i);

      for (int mode = 0; mode < 6; mode++ ) {
        File file = new File(c.getFilesDir()+File.separator+"jigsaws"+ File.separator + puzzle.idPuzzle + "_" + mode + ".xml");
        // Missing files are skipped without error, since File.delete just returns false.
        file.delete();
      }
    }

    File dir = new File(c.getFilesDir()+File.separator+idCollection);
    if (dir.isDirectory()) {
      String[] files = dir.list();
      if (files != null) {
        for (String fileToDelete : files) {
          File file = new File(dir, fileToDelete);
          file.delete();
        }
      }
    }
  }


  public void downloadCollection(Context c, Listeners.CollectionDownloadListener listener) {
    FirebaseCrashlytics.getInstance().log("CollectionDownload:"+this.idCollection);

    ConnectivityManager cm =
        (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
    try {
      // Without a connectivity service or an active network the listener fails at once, and an
      // exception from the check is handled the same way.
      if (!(cm != null && cm.getActiveNetworkInfo() != null)) {
        listener.onFailed(this.idCollection);
        return;
      }
    } catch (Exception e) {
      listener.onFailed(this.idCollection);
      return;
    }

    FirebaseStorage mStorage = FirebaseStorage.getInstance();
    StorageReference mFirebaseStorageRef = mStorage.getReferenceFromUrl(Constants.STORAGE_BUCKET);

    StorageReference ref = null;
    // Collections with a numeric id above 30 use the _iphone zip: id 31 gives
    // collections/collection_31_iphone.zip, while id 12 gives collections/collection_12.zip.
    if (Integer.parseInt(this.idCollection)>30) {
      ref = mFirebaseStorageRef.child("collections/collection_" + this.idCollection + "_iphone.zip");
    } else {
      ref = mFirebaseStorageRef.child("collections/collection_" + this.idCollection + ".zip");
    }
    try {
      // The suffix is "zip" with no dot. The file is removed after unzipping or a failed download.
      File localFile = File.createTempFile("collection_" + this.idCollection, "zip");
      localFile.deleteOnExit();
      // The Storage callbacks run later, after this method has returned.
      ref.getFile(localFile)
          .addOnSuccessListener(taskSnapshot -> {
            // Unzip progress is measured against the puzzle count.
            UnzipFile unzipFile = new UnzipFile(getPuzzles().size(), listener, this);
            unzipFile.execute(new Wrapper[] {new Wrapper(c.getFilesDir()+File.separator+idCollection, localFile)});
          })
          .addOnFailureListener(exc -> {
            localFile.delete();
            listener.onFailed(this.idCollection);
          })
          .addOnProgressListener(snapshot -> listener.onUpdatePercentatge (this.idCollection,  (int)(snapshot.getBytesTransferred()*1.0f/snapshot.getTotalByteCount() * 50f)));
    } catch(Exception e) {
      listener.onFailed(this.idCollection);
    }
  }

  /**
   * Canonical paths resolve .. and symbolic links, so an entry named ../x.jpg resolves outside the
   * destination and throws. The appended separator stops a folder such as 12x from passing as a
   * prefix match for 12.
   */
  private static void ensureZipPathSafety(final File outputFile, final String destDirectory) throws Exception {
    String destDirCanonicalPath = (new File(destDirectory)).getCanonicalPath();
    String outputFilePath = outputFile.getCanonicalPath();

    // The output file must lie inside the destination directory
    if (!outputFilePath.startsWith(destDirCanonicalPath + File.separator)) {
      throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", outputFilePath));
    }
  }


  /**
   * Carries the destination folder and the downloaded zip into the AsyncTask, whose doInBackground
   * reads only the first Wrapper.
   */
  static class Wrapper {
    final String collectionPath;
    final File zipFile;
    Wrapper(String collectionPath, File zipFile) {
      this.collectionPath = collectionPath;
      this.zipFile = zipFile;
    }

  }

  private static class UnzipFile extends AsyncTask<DownloadableCollection.Wrapper, Float, Boolean> {

    private final int jigsawsCount;
    private final Listeners.CollectionDownloadListener listener;
    private final DownloadableCollection collection;
    UnzipFile(int jigsawsCount, Listeners.CollectionDownloadListener listener, DownloadableCollection collection) {
      this.jigsawsCount = jigsawsCount;
      this.listener = listener;
      this.collection = collection;
    }


    /**
     * Runs on a background thread. It creates the collection folder with mkdir if needed, so the
     * folder's parent must already exist, then copies each file entry to a file of the same name
     * inside it.
     */
    protected Boolean doInBackground(Wrapper... path) {
      int size;
      byte[] buffer = new byte[1024];

      try {
        File f = new File(path[0].collectionPath);
        if (!f.exists()) {
          if (!f.mkdir()) {
            throw new Exception("Cannot create folder");
          }
        }

        String filePath  = path[0].collectionPath;

        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(path[0].zipFile));
        try {
        ZipEntry zipEntry = zipInputStream.getNextEntry();

        int i = 0;
        while (zipEntry != null) {
          // Directory entries are skipped and do not count toward progress.
          if (zipEntry.isDirectory() == false) {
            String name = zipEntry.getName();
            final File outputFile = new File(filePath, name);
            try {
              // Any entry that resolves outside the folder aborts the whole unzip with false,
              // which leads to onFailed.
              ensureZipPathSafety(outputFile, filePath);
            } catch (Exception e) {
              e.printStackTrace();
              return false;
            }
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            try {
              while ((size = zipInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, size);
              }
            } finally {
              fileOutputStream.close();
            }
            // Reports the share of files written before this one; for example, i = 2 with 10
            // puzzles gives 0.2.
            publishProgress(i * 1.0f / jigsawsCount);
            i++;
          }
          zipEntry = zipInputStream.getNextEntry();
        }
        zipInputStream.closeEntry();
        } finally {
        zipInputStream.close();
        }
      } catch (Exception e) {
        return false;
      } finally {
        // The temporary zip is deleted on success, on failure and on early return alike.
        path[0].zipFile.delete();
      }
      return true;
    }

    protected void onProgressUpdate(Float... args) {
      // Maps the unzip share onto the second half of progress: 0.2 becomes 50 + 10 = 60.
      listener.onUpdatePercentatge(collection.idCollection, 50+(int) (args[0]*50));
    }

    /**
     * AsyncTask runs this on the main thread after doInBackground, turning its result into exactly
     * one call, onReady or onFailed.
     */
    protected void onPostExecute(Boolean fine) {
      if (fine) {
        this.listener.onReady (collection.idCollection);
      } else {
        this.listener.onFailed(collection.idCollection);
      }
    }
  }

  /**
   * Fetches the full image from CDN_SERVER/collections/<iosId>/<imgFile2>.jpg but stores it as
   * <imgFile>.jpg in the collection folder, which is the path isImageLoaded checks.
   */
  public void loadImage(Context c, PuzzleHdr puzzleHdr, Listeners.LoadingImageListener listener) {
    ConnectivityManager cm =
        (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
    try {
      if (!(cm != null && cm.getActiveNetworkInfo() != null)) {
        listener.onImageDownloadFailed();
        return;
      }
    } catch (Exception e) {
      listener.onImageDownloadFailed();
      return;
    }

    String url = Constants.CDN_SERVER + "collections/" + this.iosId + "/" + puzzleHdr.imgFile2 + ".jpg";
    DownloadImageTask task = new DownloadImageTask(listener, c.getFilesDir() + File.separator + this.idCollection, puzzleHdr.imgFile+".jpg");
    task.execute(url);
  }

  /** Returns true if download content and it has been loaded, or if no download content */
  @Override
  public boolean isImageLoaded(PuzzleHdr puzzleHdr, Context context) {
    // isDownloadContent returns true in this class, so the other branch matters only for a
    // subclass that overrides it.
    if (isDownloadContent()) {
      return new File(context.getFilesDir()+File.separator+idCollection+File.separator+puzzleHdr.imgFile+".jpg").exists();
    } else {
      return true;
    }
  }


  @Override
  public boolean isDownloadContent() {
    return true;
  }

  @Override
  public boolean isOwn() {
    return false;
  }

  @Override
  public boolean isPOD() {
    return false;
  }


  /**
   * Downloads one image, decodes it to a Bitmap and writes it back out as JPEG at quality 100 to
   * location/filename.
   */
  static class DownloadImageTask extends AsyncTask<String, Void, Boolean> {
    private final String location;
    private final String filename;
    private final Listeners.LoadingImageListener listener;

    DownloadImageTask(Listeners.LoadingImageListener listener, String location, String filename) {
      this.listener = listener;
      this.location = location;
      this.filename = filename;
    }

    protected Boolean doInBackground(String... args) {
      String url = args[0];

      Bitmap bmp = null;

      try {
        InputStream in = new URL(url).openStream();
        // decodeStream returns null for undecodable data, which returns false below before any
        // file is written.
        bmp = BitmapFactory.decodeStream(in);
        in.close();
      } catch (MalformedURLException e) {
        FirebaseCrashlytics.getInstance().log(url);
        FirebaseCrashlytics.getInstance().recordException(e);
        return false;
      } catch (IOException e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        return false;
      }



      if (bmp == null) {
        return false;
      }

      File dir = new File(location);

      // mkdirs also creates any missing parent folders.
      if (!dir.exists())
        dir.mkdirs();

      File file = new File(dir, filename);

      try {
        FileOutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();
      } catch (Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        return false;
      }
      return true;
    }

    protected void onPostExecute(Boolean ok) {
      // A null listener only skips the callback; if ok is true, the file has already been written.
      if (this.listener == null) {
        return;
      }

      if (ok) {
        this.listener.onImageDownloaded();
      } else {
        this.listener.onImageDownloadFailed();
      }
    }
  }


}
