/*
 * Stores and loads greeting-card designs and templates as directories that each hold an info.json
 * file plus image files, and reads address layouts, sender data and category lists from JSON.
 * Saving copies a design's background, stamp clip art, preview and user images into its directory,
 * deletes Image_ files it no longer uses, and then writes the JSON. Loading reads info.json
 * through readTemplate or loadUserTemplate. For templates it then rebases element coordinates on
 * the template's own x and y and offsets sized elements by half their width and height.
 * Directories whose info.json cannot be read are removed through deleteTemplate, which relies on
 * deleteRecursively. copyAssetTemplates places asset templates under the internal year directory,
 * the same directory loadUserTemplate reads from.
 */
package app.data;

import app.card.CardFileUtils;
import app.glyph.FileUtils;
import app.glyph.ImageUtils;
import app.glyph.UriUtils;
import app.util.AppConstants;
import app.util.Orientation;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.epson.nenga.billing.BillingCatalog;
import com.epson.nenga.model.AddressTemplate;
import com.epson.nenga.model.Category;
import com.epson.nenga.model.ClipArt;
import com.epson.nenga.model.Image;
import com.epson.nenga.model.Message;
import com.epson.nenga.model.Position;
import com.epson.nenga.model.Sender;
import com.epson.nenga.model.SenderInfo;
import com.epson.nenga.model.Template;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TemplateManager {

    /**
     * Deletes a directory tree depth-first and reports whether it is gone. A null argument gives
     * false, a missing path counts as already deleted and gives true, and a path that is a plain
     * file gives false without touching it. The first entry that fails to delete stops the walk
     * and returns false, so a partly emptied tree can remain on disk.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir == null) { return false; }

        if (!dir.exists()) {
            return true;
        }

        if (!dir.isDirectory()) {
            return false;
        }

        // File.list returns null when the directory cannot be read; the loop is then skipped and
        // only the final delete is tried.
        String[] list = dir.list();

        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                File entry = new File(dir, list[i]);

                if (entry.isDirectory()) {
                    if (!deleteRecursively(entry))
                        return false;
                } else {
                    if (!entry.delete())
                        return false;
                }
            }
        }

        // A directory can only be removed once it is empty, which is why every child is deleted
        // before this call.
        return dir.delete();
    }

    /**
     * Steps run in a fixed order: stamp the update time, copy the background for templates, copy
     * missing stamp clip art, write the trimmed preview as the thumbnail, copy each user image as
     * Image_<index><suffix>, delete leftover Image_ files, and serialize last. Because the JSON is
     * built at the end, it carries the new update time and the rewritten image paths. Copy errors
     * are caught per file, so saving carries on to the next step.
     */
    public static void saveTemplate(Context context, Template currentTemplate, String jsonFilePath) {
        final String internalYearDir = AppConstants.getEditDataDir(context, currentTemplate.getDocumentId());
        // The document id is appended with no separator added, so the edit data directory string
        // has to end with one for the files to land inside it.
        final String saveDirectory = internalYearDir + currentTemplate.getDocumentId();
        // This must happen before toJson further down, or the written file would keep the previous
        // update time.
        currentTemplate.setUpdateTime(ImageUtils.formatDateTime(new Date()));
        if (currentTemplate.isTemplate()) {
            // The overload that takes a context gives the source location, and the one without it
            // gives the file name used inside the save directory.
            String cardBackground = currentTemplate.getBackground(context);
            String backgroundPath = String.format("%s/%s", saveDirectory, currentTemplate.getBackground());
            // Templates that came from assets are copied through copyFromFilesDir with the
            // context, and all others are copied as plain files.
            if(!currentTemplate.isFromAssets()) {
                try {
                    FileUtils.copyFile(cardBackground, backgroundPath);

                } catch (IOException e) {
                    e.getMessage();
                }
            } else {
                FileUtils.copyFromFilesDir(cardBackground, backgroundPath,context);

            }
        }

        if(currentTemplate.getClipArts() != null) {
            for (ClipArt clipArt : currentTemplate.getClipArts()) {
                // Only clip art whose kind is exactly "stamp" is copied into the save directory;
                // other kinds are not copied here.
                if (clipArt.getKind().equals("stamp")) {
                    String clipArtPath = String.format("%s/%s", saveDirectory, clipArt.getClipArtPath());
                    // An existing file is left alone, so repeated saves copy each stamp only once.
                    if (!new File(clipArtPath).exists())
                        FileUtils.copyFromFilesDir(clipArt.getClipArtPath(context,null), clipArtPath, context);

                }
            }
        }



        // The preview is read from the internal tmp directory. When no preview file exists, the
        // thumbnail in the save directory is left unchanged.
        final String previewPath = AppConstants.getInternalTmpDir(context)+ CardFileUtils.getPreviewFileName() ;
        if(new File(previewPath).exists()) {
            ImageUtils.saveTrimmedImage(
                    previewPath,
                    String.format("%s/%s", saveDirectory, currentTemplate.getThumb())
            );
        }


        // Every Image_ file already in the save directory starts as a candidate for deletion. Each
        // image copied below removes its own name from this list, and whatever is left at the end
        // is deleted.
        String[] files = new File(saveDirectory).list(new ImageFilenameFilter());
        // Listing a missing directory gives null, which is treated as having no existing image
        // files.
        files = (files == null) ? new String[0] : files;

        final ArrayList<String> imageFiles = new ArrayList<>(Arrays.asList(files));
        final ArrayList<Image> images = currentTemplate.getImages();
        if (images != null && images.size() > 0) {
            for (Image image : images) {
                String filePath = image.getFilePath();
                Uri imageUri = image.getImageUri();
                // An image with neither a URI nor a non-empty path is skipped, so its old Image_
                // file stays in the candidate list and is deleted further down.
                if (imageUri != null || (filePath != null && !filePath.isEmpty())) {
                    final int imageIndex = image.getImageIndex();
                    // For a URI the display name comes from the resolver; otherwise the last
                    // segment of the file path is used.
                    final String imageBaseName = imageUri != null ? UriUtils.nameResolver.getFileName(context, imageUri) : new File(filePath).getName();
                    final int lastIndexOf = imageBaseName.lastIndexOf(".");
                    // The suffix starts at the last dot. For example, index 2 with source
                    // "photo.JPG" gives "Image_2.JPG", "a.b.png" gives ".png", and a name with no
                    // dot gives "Image_2".
                    final String suffix = lastIndexOf != -1 ? imageBaseName.substring(lastIndexOf) : "";
                    final String relativeFileName =
                            "Image_" + imageIndex + suffix;
                    final String targetPath = saveDirectory + "/" + relativeFileName;
                    try {
                        // A URI source is copied, and then the image's URI is replaced by a file
                        // URI that points at the copy in the save directory.
                        if (imageUri != null) {
                            FileUtils.copyUriToFile(context, imageUri, targetPath);
                            Uri newUri = Uri.fromFile(new File(targetPath));
                            image.setImageUri(newUri);
                        } else {
                            FileUtils.copyFile(filePath, targetPath);
                        }
                        // Only the name relative to the save directory is stored, so the JSON
                        // refers to the copy rather than the original source.
                        image.setImagePath(relativeFileName);
                    } catch (IOException e) {
                        e.getMessage();
                    }

                    if (imageFiles.size() > 0) {
                        for (int i = 0; i < imageFiles.size(); ++i) {
                            // Names are compared ignoring case, the same way ImageFilenameFilter
                            // matched them, and only the first match is removed.
                            if (imageFiles.get(i).equalsIgnoreCase(relativeFileName)) {
                                imageFiles.remove(i);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // The remaining files were not produced by this save. They are deleted, and any failure to
        // delete one is ignored.
        if (imageFiles.size() > 0) {

            if (imageFiles.size() > 0) {
                for (String imageName : imageFiles) {
                    File imageFile = new File(saveDirectory, imageName);
                    imageFile.delete();
                }
            }
        }
        JSONObject json = currentTemplate.toJson();
        try {
            // The JSON is written indented by four spaces; if that formatting throws
            // JSONException, the compact form is written instead.
            FileUtils.writeText(json.toString(4), jsonFilePath);
        } catch (JSONException e) {
            FileUtils.writeText(json.toString(), jsonFilePath);
        }
    }

    /**
     * Writes the sender as compact JSON to the given path. loadSender reads from
     * getLastSenderPath, so callers that want a round trip pass that path.
     */
    public static void saveSender(Sender sender,String path) {

        JSONObject jsonObject = sender.toJson();
        FileUtils.writeText(jsonObject.toString(), path);
    }

    /**
     * Deletes each subdirectory of parentDirectory that has no info.json. The info path is built
     * by plain concatenation, so parentDirectory must end with a separator. The deletion goes
     * through deleteTemplate, which resolves the path from the id through getEditItemPath rather
     * than from parentDirectory, so both have to point at the same place for the listed directory
     * to be removed.
     */
    private static void removeIncompleteTemplates(String parentDirectory,Context context) {
        ArrayList<String> templateDirectories = listSubdirectories(parentDirectory);
        if (templateDirectories != null && templateDirectories.size() > 0) {
            for(int i = 0; i < templateDirectories.size(); ++i) {
                String templateID = templateDirectories.get(i);
                if (templateID != null) {
                    final String infoPath = parentDirectory + templateID + "/" + "info.json";
                    File finfo = new File(infoPath);
                    if(!finfo.exists()) {
                        deleteTemplate(templateID,context);

                    }
                }
            }
        }
    }

    /**
     * Runs the incomplete-directory cleanup on the internal edit data directory only; the external
     * directory read by loadAllTemplates is not scanned.
     */
    public static void removeIncompleteUserTemplates(Context context) {
        removeIncompleteTemplates(AppConstants.getInternalBaseDir(context) + AppConstants.editDataDir,context);
    }

    /**
     * Accepts names that start with "Image_" in any letter case, such as "image_3.png" or
     * "IMAGE_10.jpg" but not "thumb.png". These are the names saveTemplate gives to copied user
     * images, which lets it find stale copies.
     */
    private static class ImageFilenameFilter implements FilenameFilter {

        @Override
        public boolean accept(File dir, String name) {
            // regionMatches with ignoreCase set compares only the first six characters, and any
            // name shorter than six characters fails.
            if (name.regionMatches(true, 0, "Image_", 0, 6)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Copies each asset template directory into its own directory under the internal year
     * directory, skipping those whose destination directory already exists. A template whose copy
     * fails is removed again, so a later run copies it anew. Errors end the copy silently, and the
     * result is always true.
     */
    public static boolean copyAssetTemplates(Context context){
        final String assetDir = AppConstants.getAssetTemplatesDir();
        final String targetDir = AppConstants.getInternalYearDir(context);
        ArrayList<String> templateNames;
        try {
            ArrayList<String> templateDirs = listAssetTemplates(context);
            if(templateDirs != null) {
                for (int i = 0; i < templateDirs.size(); i++) {
                    String name = templateDirs.get(i);
                    if (name != null) {
                        File dest = new File(targetDir + name);
                        // An existing destination directory is the only sign that a template is
                        // already copied, so changed files in the assets are not copied over it
                        // again.
                        if (dest.exists()) {
                            continue;
                        } else {
                            // The directory is created before any file is copied so that a failure
                            // leaves something for deleteRecursively to remove.
                            dest.mkdirs();
                            try {
                                templateNames = listAssetTemplateFiles(context, name);
                                for (int j = 0; j < templateNames.size(); ++j) {
                                    FileUtils.copyAsset(assetDir + name + "/" + templateNames.get(j),
                                            targetDir + name + "/" + templateNames.get(j), context);
                                }
                            } catch (Exception e) {
                                deleteRecursively(dest);
                                // Rethrowing leaves the loop and also skips any templates after
                                // this one; their directories were never created, so a later call
                                // copies them.
                                throw e;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex){

        }
        return true;
    }

    /**
     * Chooses the sender layout from the orientation and whether the sender has company
     * information. Portrait gives SND_0001, or SND_0001C with company information, and landscape
     * gives SND_0100 or SND_0100C. A null orientation returns null at once, a null senderInfo
     * counts as having no company information, and any orientation other than these two returns
     * null.
     */
    public static AddressTemplate getAddressTemplate(Context context, SenderInfo senderInfo, Orientation orientation) {
        if(orientation == null) {
            return null;
        }
        boolean hasCompanyInfo = false;
        if(senderInfo != null){
            hasCompanyInfo = senderInfo.hasCompanyInformation();
        }
        AddressTemplate addressTemplate = null;

        if(orientation == Orientation.PORTRAIT) {
            if(hasCompanyInfo)
                addressTemplate = TemplateManager.loadAddressTemplate( "SND_0001C", context);
            else
                addressTemplate = TemplateManager.loadAddressTemplate( "SND_0001", context);

        } else if(orientation == Orientation.LANDSCAPE) {
            if(hasCompanyInfo)
                addressTemplate = TemplateManager.loadAddressTemplate( "SND_0100C", context);
            else
                addressTemplate = TemplateManager.loadAddressTemplate( "SND_0100", context);
        }
        return addressTemplate;
    }

    /**
     * Reads getAddressDir() + name + ".json" from the assets; for example "SND_0001" becomes
     * getAddressDir() + "SND_0001.json". Malformed JSON is caught and gives null.
     */
    public static AddressTemplate loadAddressTemplate(String templateName, Context context) {
        final String templateDirectory = AppConstants.getAddressDir();
        AddressTemplate addressTemplate = null;
        try {

            String path = templateDirectory + templateName + ".json";

            JSONObject json = new JSONObject(FileUtils.readAssetText(path, context));

            addressTemplate = CardFileUtils.fromJson(json, AddressTemplate.class);

        } catch (JSONException e) {

        }
        return addressTemplate;
    }
    /**
     * Loads 124 named address layouts in a fixed order. A layout that fails to parse is added as
     * null rather than skipped, so the list length and each name's position stay the same whatever
     * fails.
     */
    public static ArrayList loadAllAddressTemplates(Context context) {
        ArrayList<AddressTemplate> addressTemplates = new ArrayList<>();
        addressTemplates.add(loadAddressTemplate("ADR_0001_N",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001_A",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001_M",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001_MA",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001_MT",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001SC_N",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001SC_A",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001SC_M",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001SC_MA",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001SC_MT",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001SC",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001AC_N",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001AC_A",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001AC_M",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001AC_MA",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001AC_MT",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001AC",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001C_N",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001C_A",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001C_M",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001C_MA",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001C_MT",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001C",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100_N",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100_A",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100_M",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100_MA",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100_MT",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100SC_N",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100SC_A",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100SC_M",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100SC_MA",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100SC_MT",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100SC",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100AC_N",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100AC_A",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100AC_M",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100AC_MA",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100AC_MT",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100AC",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100C_N",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100C_A",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100C_M",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100C_MA",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100C_MT",context));
        addressTemplates.add(loadAddressTemplate("ADR_0100C",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001_N",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001_A",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001_M",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001_MA",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001_MT",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001SC_N",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001SC_A",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001SC_M",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001SC_MA",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001SC_MT",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001SC",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001AC_N",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001AC_A",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001AC_M",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001AC_MA",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001AC_MT",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001AC",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001C_N",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001C_A",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001C_M",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001C_MA",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001C_MT",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001C",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100_N",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100_A",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100_M",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100_MA",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100_MT",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100SC_N",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100SC_A",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100SC_M",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100SC_MA",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100SC_MT",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100SC",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100AC_N",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100AC_A",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100AC_M",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100AC_MA",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100AC_MT",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100AC",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100C_N",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100C_A",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100C_M",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100C_MA",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100C_MT",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0100C",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001O_N",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001O_A",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001O_M",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001O_MA",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001O_MT",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001O",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001OSC_N",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001OSC_A",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001OSC_M",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001OSC_MA",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001OSC_MT",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001OSC",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001OAC_N",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001OAC_A",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001OAC_M",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001OAC_MA",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001OAC_MT",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001OAC",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001OC_N",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001OC_A",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001OC_M",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001OC_MA",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001OC_MT",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001OC",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001_AU",context));
        addressTemplates.add(loadAddressTemplate("ADR_0001_NU",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001_AU",context));
        addressTemplates.add(loadAddressTemplate("ADRP_0001_NU",context));
        return addressTemplates;
    }

    /**
     * Combines saved designs from the external and internal edit data directories, with external
     * ones first. Each directory yields null when it has no subdirectories. The result is null
     * when both are empty, and the internal list alone when only the external one is empty.
     */
    public static ArrayList loadAllTemplates(Context context) {
        // 外部ストレージの場合
        ArrayList<Template> externalTemplates = loadTemplatesFromDirectory(
                AppConstants.getExternalBaseDir(context) + "editData/", false,false, context
        );
        ArrayList<Template> internalTemplates = loadTemplatesFromDirectory(
                AppConstants.getInternalBaseDir(context) + AppConstants.editDataDir, false,false, context
        );
        externalTemplates = (externalTemplates == null) ? null : externalTemplates;
        if(internalTemplates != null) {
            if (externalTemplates == null) {
                return internalTemplates;

            }
            // The internal entries are appended to the external list, which then becomes the
            // returned list.
            externalTemplates.addAll(internalTemplates);
        }


        return externalTemplates;
    }

    /**
     * Parses every subdirectory of root as a template and returns null when there are none.
     * Directories that fail to parse are deleted by parseTemplates unless isFromAssets is set.
     */
    private static ArrayList<Template> loadTemplatesFromDirectory(String root, boolean isTemplate, boolean isFromAssets, Context context) {
        ArrayList<Template> templates = null;

        ArrayList<String> templateNames = listSubdirectories(root);
        if (templateNames != null && templateNames.size() > 0) {
            templates = parseTemplates(templateNames, root, isTemplate, isFromAssets, context);
        }

        // Every loaded template is marked as not from assets, whatever isFromAssets was passed.
        if (templates != null) {
            for (Template template : templates) {
                template.setFromAssets(false);
            }
        }

        return templates;
    }

    /**
     * Returns the bare names, not full paths, of the direct subdirectories. When the parent is
     * missing, unreadable or has none, the result is an empty list rather than null.
     */
    private static ArrayList<String> listSubdirectories(String parent) {
        ArrayList<String> names = new ArrayList<String>();
        String[] list = new File(parent).list(new FilenameFilter() {
            @Override
            public boolean accept(File f, String fileName) {
                boolean b = new File(f, fileName).isDirectory();
                return b;
            }
        });
        if(list != null &&list.length > 0) {

            names = new ArrayList<String>(Arrays.asList(list));

        }
        return names ;
    }

    /**
     * Lists the asset folder template/templates, the same folder readTemplate reads when
     * isFromAsset is set. copyAssetTemplates treats each entry as a template directory.
     */
    public static ArrayList<String> listAssetTemplates(Context context) {
        String[] files = null;
        try {
            files= context.getAssets().list("template/templates");
        } catch (IOException ex) {
        }
        return new ArrayList<String>(Arrays.asList(files));
    }

    /**
     * Lists the entries directly inside one asset template folder. copyAssetTemplates copies each
     * of these names as a single file.
     */
    public static ArrayList<String> listAssetTemplateFiles(Context context, String templateName) {
        String[] files = null;
        try {
            files = context.getAssets().list("template/templates/"+templateName);
        } catch (IOException ex) {
        }
        return new ArrayList<String>(Arrays.asList(files));
    }

    /**
     * Reads the thumbnail info file and maps its "categories" array to Category objects. Missing
     * text or any parse failure gives an empty list, never null. The file is read again on every
     * call, including each call from getRootCategories and getSubCategories.
     */
    public static ArrayList<Category> loadCategories(Context context) {
        String path = AppConstants.getThumbnailInfoPath();
        File info = AppConstants.getAppFile(path);
        String infoText = FileUtils.readText(info);
        ArrayList<Category> categories = new ArrayList<>();
        if(infoText != null){
            try {
                JSONObject jsonObject = new JSONObject(infoText);
                JSONArray jsonArray = jsonObject.getJSONArray("categories");
                categories = CardFileUtils.listFromJson(jsonArray,Category.class);

            } catch (Exception e) {
                e.getMessage();
            }
        }
        return categories;
    }

    /**
     * For each non-null name, reads parent/name/info.json, or the asset copy when isFromAsset is
     * set, then sets the isTemplate flag and uses the directory name as the document id. Saved
     * designs (isTemplate false) get parent + name as their save directory, and templates get
     * their element coordinates rebased. A directory that cannot be read on disk is deleted, while
     * an asset entry that fails is only skipped.
     */
    public static ArrayList<Template> parseTemplates(ArrayList<String> templateNames, String parent, boolean isTemplate, boolean isFromAsset, Context context) {
        ArrayList<Template> templates = new ArrayList<>();
        for (int i = 0; i < templateNames.size(); ++i) {
            final String templateName = templateNames.get(i);

            if (templateName != null) {
                final Template template = readTemplate(templateName, parent,isFromAsset,context);

                if (template != null) {
                    template.setIsTemplate(isTemplate);
                    template.setDocumentId(templateNames.get(i));

                    if(isTemplate == false) {
                        template.setSaveDirectory(parent + templateName);
                    } else {

                        // Rebasing example: with template x=100, y=50, a clip art at (300, 200)
                        // sized 80 by 40 becomes (300-40-100, 200-20-50) = (160, 130).
                        float x = template.getX();
                        float y = template.getY();
                        if(template.getTransparentPosition() != null) {
                            for(int tp = 0; tp < template.getTransparentPosition().size(); ++tp) {
                                Position position = template.getTransparentPosition().get(tp);
                                float positionX = position.getX() - x;
                                float positionY = position.getY() - y;
                                // Transparent positions are shifted only by the template offset,
                                // with no half-size offset, and cast to int, which truncates
                                // toward zero. For example, 120.7 minus 100 gives 20.
                                position.setX((int) positionX );
                                position.setY((int) positionY);
                            }
                        }

                        if(template.getClipArts() != null) {
                            for(int c = 0; c < template.getClipArts().size(); ++c) {
                                ClipArt clipArt = template.getClipArts().get(c);
                                float clipArtWidth = clipArt.getWidth();
                                float clipArtHeight = clipArt.getHeight();
                                float clipArtX = clipArt.getX() - clipArtWidth / 2 - x;
                                float clipArtY = clipArt.getY() - clipArtHeight / 2 - y;
                                clipArt.setX(clipArtX);
                                clipArt.setY(clipArtY);
                            }
                        }

                        // Messages use the same half-size offset as clip art.
                        if(template.getMessages() != null) {
                            for(int m = 0; m < template.getMessages().size(); ++m) {
                                Message message = template.getMessages().get(m);
                                float messageWidth = message.getWidth();
                                float messageHeight = message.getHeight();
                                float messageX = message.getX() - messageWidth / 2 - x;
                                float messageY = message.getY() - messageHeight / 2 - y;
                                message.setX( messageX );
                                message.setY( messageY );
                            }
                        }

                        // The sender is rebased the same way as clip art and messages.
                        if(template.getSender() != null) {
                            Sender sender = template.getSender();
                            float senderWidth = sender.getWidth();
                            float senderHeight = sender.getHeight();
                            float senderX = sender.getX() - senderWidth / 2 - x;
                            float senderY = sender.getY() - senderHeight / 2 - y;
                            template.getSender().setX(senderX);
                            template.getSender().setY(senderY);
                        }
                    }

                    templates.add(template);

                }else {
                    // Because readTemplate returns null for empty text, a directory with an empty
                    // info.json is deleted here as well.
                    if(!isFromAsset) {
                        deleteTemplate(templateName, context);
                    }
                }
            }
        }
        return templates;
    }

    /**
     * Reads the last-sender file and parses it as a Sender. Empty text or malformed JSON gives
     * null.
     */
    public static Sender loadSender(Context context) {
        final String path = AppConstants.getLastSenderPath(context);
        String text = FileUtils.readTextFromPath(path);
        if (!text.isEmpty()) {
            try {
                JSONObject json = new JSONObject(FileUtils.readTextFromPath(path));

                return CardFileUtils.fromJson(json, Sender.class);

            } catch (JSONException e) {

            }
        }

        return null;
    }

    /**
     * Reads info.json from the internal year directory for the given id and marks the result as a
     * template that does not come from assets. It then applies the same coordinate rebasing as
     * parseTemplates, so any change to that arithmetic has to be made in both places. Any
     * exception, including a missing or empty file, gives null.
     */
    public static Template loadUserTemplate(String templateID, Context context) {
        final Template template = new Template();

        try {
            final String readPath = AppConstants.getInternalYearDir(context) + templateID + "/info.json";
            final String text = FileUtils.readTextFromPath(readPath);

            if (!text.isEmpty()) {
                JSONObject json = new JSONObject(text);
                Template jobject = CardFileUtils.fromJson(json, Template.class);
                jobject.setFromAssets(false);
                jobject.setIsTemplate(true);
                // For example, with x=100 and y=50, a message at (300, 200) sized 80 by 40 ends up
                // at (160, 130).
                float x = jobject.getX();
                float y = jobject.getY();
                if(jobject.getTransparentPosition() != null) {
                    for(int i = 0; i < jobject.getTransparentPosition().size(); ++i) {
                        Position position = jobject.getTransparentPosition().get(i);
                        float positionX = position.getX() - x;
                        float positionY = position.getY() - y;
                        position.setX((int) positionX );
                        position.setY((int) positionY);
                    }
                }

                if(jobject.getClipArts() != null) {
                    for(int i = 0; i < jobject.getClipArts().size(); ++i) {
                        ClipArt clipArt = jobject.getClipArts().get(i);
                        float clipArtWidth = clipArt.getWidth();
                        float clipArtHeight = clipArt.getHeight();
                        float clipArtX = clipArt.getX() - clipArtWidth / 2 - x;
                        float clipArtY = clipArt.getY() - clipArtHeight / 2 - y;
                        clipArt.setX(clipArtX);
                        clipArt.setY(clipArtY);
                    }
                }

                if(jobject.getMessages() != null) {
                    for(int i = 0; i < jobject.getMessages().size(); ++i) {
                        Message message = jobject.getMessages().get(i);
                        float messageWidth = message.getWidth();
                        float messageHeight = message.getHeight();
                        float messageX = message.getX() - messageWidth / 2 - x;
                        float messageY = message.getY() - messageHeight / 2 - y;
                        message.setX( messageX );
                        message.setY( messageY );
                    }
                }

                if(jobject.getSender() != null) {
                    Sender sender = jobject.getSender();
                    float senderWidth = sender.getWidth();
                    float senderHeight = sender.getHeight();
                    float senderX = sender.getX() - senderWidth / 2 - x;
                    float senderY = sender.getY() - senderHeight / 2 - y;
                    jobject.getSender().setX(senderX);
                    jobject.getSender().setY(senderY);
                }
                return jobject;


            }
        } catch (Exception ignore) {

        }

        return null;
    }

    /**
     * Keeps, in file order, only the categories that report isRoot.
     */
    public static ArrayList<Category> getRootCategories(Context context) {
        ArrayList<Category> rootCategories = new ArrayList<>();

        ArrayList<Category> categories = loadCategories(context);
        for(Category c: categories) {
            if(c.isRoot()) {
                rootCategories.add(c);
            }
        }
        return rootCategories;
    }

    /**
     * Returns the categories whose id is in the given category's sub-id collection. The result
     * follows the order of the category file, not the order of the sub-ids.
     */
    public static ArrayList<Category> getSubCategories(Context context, Category category) {
        ArrayList<Category> subCategories = new ArrayList<>();
        ArrayList<Category> categories = loadCategories(context);
        for(Category c: categories) {
            if(category.getSubId().contains(c.getId())) {
                subCategories.add(c);
            }
        }
        return subCategories;
    }

    /**
     * On disk the path is parent + name + "/info.json". For assets, parent is ignored and
     * template/templates/<name>/info.json is read. Empty text or malformed JSON gives null.
     */
    public static Template readTemplate(String templateName, String parent, boolean isFromAsset, Context context) {
        final String templatePath = parent + templateName + "/info.json";
        Template template = null;
        try {
            String text = "";
            if(!isFromAsset) {
                text = FileUtils.readTextFromPath(templatePath);
            } else {
                text = FileUtils.readAssetAsString(context, "template/templates/"+templateName+ "/info.json");
            }

            if (!text.isEmpty()) {
                template = CardFileUtils.fromJson(new JSONObject(text), Template.class);
            }

        } catch (JSONException e) {


        }
        return template;
    }

    /**
     * Builds a template for an id that has no info.json. It tries the thumbnail with .jpg, .png
     * and .jpeg in that order, and the first one that loads sets the size from its shape: taller
     * than wide gives 1489 by 2210, square gives 2210 by 2210, and wider than tall gives 2210 by
     * 1489. For example, if docID.jpg fails and docID.png loads at 300 by 200, the result has
     * thumb docID.png and size 2210 by 1489. If none loads, the thumb is left as docID.jpeg with
     * the taller size.
     */
    public static Template createDefaultTemplate(String docID, Context context) {
        Template template = new Template();
        String[] extension = {".jpg",".png",".jpeg"};
        try {
            template.setIsTemplate(true);
            template.setFromAssets(true);
            template.setID(docID);
            template.setDocumentId(docID);
            for(int i = 0; i < extension.length; ++i) {
                template.setThumb(docID + extension[i]);
                // The path to try goes through resolveThumbPath with the purchased flag off, so
                // for ids that match a master SKU key the "_set.png" name is loaded.
                Bitmap bitmap = ImageUtils.loadInternalBitmap(getThumbPath(context, template), context, true);
                if(bitmap != null) {
                    if(bitmap.getWidth() < bitmap.getHeight()) {
                        template.setWidth(1489.0F);
                        template.setHeight(2210.0F);
                        return template;
                    } else if(bitmap.getWidth() == bitmap.getHeight()) {
                        template.setWidth(2210.0F);
                        template.setHeight(2210.0F);
                        return template;
                    } else {
                        template.setWidth(2210.0F);
                        template.setHeight(1489.0F);
                        return template;
                    }
                } else {
                    template.setWidth(1489.0F);
                    template.setHeight(2210.0F);
                }
            }
        }catch (Exception ex) {

        }
        return template;
    }
    /**
     * Tries the saved info.json first and falls back to a default built from the thumbnail.
     * createDefaultTemplate always returns an object, so this method never returns null.
     */
    public static Template getTemplate(String docID, Context context ) {
        Template template = loadUserTemplate(docID,context);
        if(template == null) {
            template = createDefaultTemplate(docID, context);
        }
        return template;
    }

    /**
     * Loads one template per id in the category's order, and an id listed twice is loaded twice. A
     * category with no template list gives an empty list.
     */
    public static ArrayList<Template> getTemplatesOfCategory(Category category,Context context) {
        ArrayList<Template> templates = new ArrayList<>();
        if(category.getTempletes() != null) {
            ArrayList<String> templateIds = category.getTempletes();
            for(String id: templateIds) {
                templates.add(getTemplate(id, context));

            }
        }
        return templates;
    }

    /**
     * Resolves the thumbnail path without the purchased variant.
     */
    private static String getThumbPath(Context context, Template product) {
        return  resolveThumbPath(context, product, false);
    }

    /**
     * Starts from the template's thumb path and checks whether any master SKU key contains the
     * template ID, ignoring case. On the first match the thumb gets the set variant name, and at
     * most one suffix is ever applied.
     */
    public static String resolveThumbPath(Context context, Template product, boolean setBought) {

        Map<String,String> masterSkus=  BillingCatalog.getMasterSkus();
        String thumb = product.getThumb(context, product);
        for(String key : masterSkus.keySet()) {
            if(key.matches("(?i).*" + product.getID() + ".*")) {

                // The pattern strips only the last extension. For example, ".../T1.jpg" becomes
                // ".../T1_set.png", or ".../T1_set_purchased.png" when setBought is true, and a
                // thumb with no extension simply gets the suffix appended.
                thumb = thumb.replaceAll("\\.\\w+$", "") + (setBought ? "_set_purchased.png" : "_set.png");
                break;
            }
        }
        return thumb;
    }

    /**
     * Deletes the edit-item directory for the id and returns true when it is gone or never
     * existed. It returns false when a delete fails or the path is a plain file.
     */
    public static boolean deleteTemplate(String docID, Context context) {
        String pathToDelete = AppConstants.getEditItemPath(context, docID);
        File fileDelete = new File(pathToDelete);
        return deleteRecursively(fileDelete);

    }
}
