/*
 * Builds a browsable list of JPEG pictures and folders under a photo root. loadRoots picks the
 * mode, where 0 is one photo root, 1 is several and 2 is the first file system root, and setRoot
 * starts a background thread whose run fills items with sorted children. items and root are shared
 * with that thread: each new root gets a fresh items vector, and run stops once root changes, so a
 * stale listing never lands in the current list.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileSystemRegistry;

public final class FileBrowser implements Comparator2, Runnable {
   private static Vector imageExtensions = new Vector();
   public FileEntry root;
   private int mode;
   private ImageBuffer menu;
   private TextRenderer folderIcon;
   private TextRenderer fileIcon;
   public Vector items;
   public boolean changed;
   private final int style;

   public FileBrowser(int style) {
      this.folderIcon = TextStyles.createPlainBorderStyle(false);
      this.fileIcon = TextStyles.createStyleWithBorder(false);
      this.items = new Vector();
      this.changed = false;
      this.style = style;
      this.loadRoots();
   }

   /**
    * The two known picture paths get their own labels; any other path gets a generic one.
    */
   private static String rootLabelFor(String path) {
      return path.equals("store/home/user/pictures/") ? LocationReporter.getString(246) : (path.equals("SDCard/BlackBerry/pictures/") ? LocationReporter.getString(245) : LocationReporter.getString(244));
   }

   /**
    * Folders sort before files and are ordered by case-insensitive name. Files are newest first:
    * lastModified 5 against 9 gives 1, so the second, newer entry sorts ahead. Equal times also
    * give 1.
    */
   @Override
   public final int compare(Object first, Object second) {
      FileEntry firstEntry = (FileEntry)first;
      FileEntry secondEntry = (FileEntry)second;
      if(firstEntry.isDirectory() == secondEntry.isDirectory()) {
         return firstEntry.isDirectory() && secondEntry.isDirectory() ? firstEntry.getName().toLowerCase().compareTo(secondEntry.getName().toLowerCase()) : (firstEntry.lastModified <= secondEntry.lastModified ? 1 : -1);
      } else {
         return firstEntry.isDirectory() ? -1 : 1;
      }
   }

   public final void clearItems() {
      this.items = new Vector();
   }

   /**
    * A new vector replaces the list instead of clearing it, because a thread still running for the
    * old root keeps appending to the vector it captured. mode must already be set, since the
    * header rows depend on it: modes 0 and 1 add two rows, mode 2 adds one.
    */
   public final void setRoot(FileEntry root) {
      this.root = root;
      this.items = new Vector();
      this.changed = true;
      if(!StringUtil.isEmpty(this.root.getPath())) {
         if(this.isSingleRoot() || this.isMultiRoot()) {
            this.items.addElement(DetailScreen.createSizedText(this.style, this.root.getPath(), this.folderIcon, 8));
         }

         this.items.addElement(DetailScreen.createSizedText(this.style, this.root.getPath(), this.fileIcon, 8));
      }

      (new Thread(this)).start();
   }

   /**
    * Names starting with a dot are rejected, and folder names ending in "/" pass only in mode 2. A
    * file needs an extension after its last dot: "a.JPG" lowercases to ".jpg" and is accepted,
    * while "README" is rejected.
    */
   public final boolean isAcceptable(String name) {
      if(name.startsWith(".")) {
         return false;
      } else if(name.endsWith("/")) {
         return this.isRootList();
      } else if(imageExtensions == null) {
         return true;
      } else {
         int dot;
         return (dot = name.lastIndexOf('.')) != -1?imageExtensions.contains(name.substring(dot).toLowerCase()):false;
      }
   }

   public final int getMenuCount() {
      return this.getMenu().height();
   }

   public final boolean isSingleRoot() {
      return this.mode == 0;
   }

   public final boolean isMultiRoot() {
      return this.mode == 1;
   }

   public final boolean isRootList() {
      return this.mode == 2;
   }

   /**
    * Built lazily and only when the text source is a Settings2, so it stays null, and is retried
    * on the next call, otherwise.
    */
   public final ImageBuffer getMenu() {
      if(this.menu == null) {
         TextSource source;
         if((source = App.getInstance().getTextSource()) instanceof Settings2) {
            this.menu = ((Settings2)source).createImageBuffer('\ued49');
         }
      }

      return this.menu;
   }

   /**
    * True when the photos directory property is set or the device reports any file system root.
    */
   public static boolean hasPhotoRoots() {
      return !photoRoots().isEmpty() || firstRoot() != null;
   }

   private static String firstRoot() {
      Enumeration roots = FileSystemRegistry.listRoots();
      return roots.hasMoreElements()?(String)roots.nextElement():null;
   }

   private static Vector photoRoots() {
      Vector roots = new Vector();
      String photosDir;
      if(!StringUtil.isEmpty(photosDir = System.getProperty("fileconn.dir.photos"))) {
         roots.addElement(photosDir.startsWith("file:///")?photosDir.substring("file:///".length()):photosDir);
      }

      return roots;
   }

   public final void loadRoots() {
      int index = 0;
      Vector roots;
      String path;
      FileEntry[] entries;
      if(!(roots = photoRoots()).isEmpty()) {
         if(roots.size() == 1) {
            path = (String)roots.elementAt(0);
            // mode is assigned before setRoot because setRoot reads it to choose the header rows.
            this.mode = 0;
            this.setRoot(new FileEntry(this.style, this, (FileEntry)null, path, rootLabelFor(path), this.folderIcon));
         } else {
            this.mode = 1;
            entries = new FileEntry[roots.size()];

            for(int i = 0; i < roots.size(); ++i) {
               String rootPath = (String)roots.elementAt(i);
               entries[i] = new FileEntry(this.style, this, (FileEntry)null, rootPath, rootLabelFor(rootPath), this.folderIcon);
            }

            // With several roots, each root becomes a list entry and no root is current, so no
            // listing thread starts.
            this.root = null;
            this.items = new Vector();
            this.changed = true;

            for(; index < entries.length; ++index) {
               this.items.addElement(entries[index]);
            }
         }
      } else {
         // Without a photo directory, browsing falls back to the first registry root, or shows a
         // single message row when there is none.
         this.mode = 2;
         if((path = firstRoot()) != null) {
            this.setRoot(new FileEntry(this.style, this, (FileEntry)null, path, rootLabelFor(path), this.folderIcon));
         } else {
            this.items.addElement(DetailScreen.createTextItem(this.style, LocationReporter.getString(235)));
         }
      }

   }

   /**
    * Captures root and items at entry so a later setRoot cannot redirect this run. The children
    * come from the Vector returned by hasTooltip(), and null ends the run silently. An empty
    * result adds a message row instead.
    */
   @Override
   public final void run() {
      FileEntry current = this.root;
      Vector target = this.items;

      Vector children;
      int index;
      try {
         if((children = current.hasTooltip()) == null) {
            return;
         }

         if(!children.isEmpty()) {
            LayoutBox.sortByComparator(children, this);

            for(index = 0; index < children.size() && this.root == current; ++index) {
               target.addElement(children.elementAt(index));
            }
         } else {
            target.addElement(DetailScreen.createTextItem(this.style, LocationReporter.getString(235)));
         }

         index = 0;
      } catch (IOException e) {
         Log2.error("FileBrowser", e);
         return;
      }

      // Stops as soon as another root has been selected
      while(index < children.size() && this.root == current) {
         // Second pass calls iconSpace on each child in sorted order, and the first
         // SecurityException stops the pass.
         try {
            ((FileEntry)children.elementAt(index)).iconSpace();
            ++index;
         } catch (SecurityException e) {
            break;
         }
      }

   }

   static {
      // Entries are compared against lowercased extensions in isAcceptable.
      imageExtensions.addElement(".jpg");
      imageExtensions.addElement(".jpeg");
      imageExtensions.addElement(".JPG");
      imageExtensions.addElement(".JPEG");
   }
}
