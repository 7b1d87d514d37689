/*
 * Uploads the photos and product previews behind a set of cart items and builds, per cart item,
 * the list of Image entries to submit. onPreExecute totals the image layers and finds the external
 * pictures directory. doInBackground walks each cart item's spaces and image layers, uploading or
 * reusing each photo and publishing progress, then adds one Image per unit of space quantity.
 * Progress reaches an optional Handler through notifyHandler, and an upload that still fails after
 * its retries posts message 0 to the completion handler. Cancellation or any failed photo upload
 * returns null.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.Constants;
import print.io.PublicConstants;
import print.io.beans.CustomizeProduct;
import print.io.beans.GenericPhoto;
import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.Space;
import print.io.beans.productvariants.Image;
import print.io.beans.restresult.FileUploadResult;
import print.io.network.RestClient;

public class UploadImagesTask extends AsyncTask<String, Integer, List<List<Image>>> {

    private List<CartItem> cartItems;
    private Context context;
    // first index - cartItem, second index - image
    private List<List<Image>> results;
    private int totalCount = 0;
    /**
     * Starts at 1, so before any upload notifyHandler reports 1 of totalCount; each finished image
     * adds one.
     */
    private int completedCount = 1;
    private Handler progressHandler;
    private Handler completionHandler;
    private File storageDir;
    private int messageWhat;
    public int startIndex = 0;
    public int spaceOffset = 0;
    public int layerOffset = 0;

    public UploadImagesTask(List<CartItem> cartItems, Context context) {
        this(cartItems, context, 0, 0, 0);
    }

    public UploadImagesTask(List<CartItem> cartItems, Context context, int startIndex, int spaceOffset, int layerOffset) {
        this.cartItems = cartItems;
        this.context = context;
        this.startIndex = startIndex;
        this.spaceOffset = spaceOffset;
        this.layerOffset = layerOffset;
        // One empty list per cart item, so results.get(cartIndex) is valid for every item,
        // including those before startIndex, which are never filled.
        results = new ArrayList<List<Image>>(cartItems.size());
        for (int cartIndex = 0; cartIndex < cartItems.size(); cartIndex++) {
            results.add(new ArrayList<Image>());
        }
    }

    /*
     * Create a canvas with no overlayed image and just a solid background
     */
    private JSONObject buildCanvasJson(String colorHexString, int width, int height) {
        try {
            JSONObject canvasJson = new JSONObject();
            canvasJson.put("name", "canvas");

            JSONObject settings = new JSONObject();
            settings.put("height", Integer.toString(height));
            settings.put("width", Integer.toString(width));

            // An empty string means no background colour, so the settings get no color key.
            if (!colorHexString.equals("")) {
                // #AARRGGBB -> #RRGGBB
                String color = "#" + colorHexString.substring(3);
                settings.put("color", color);
            }

            canvasJson.put("settings", settings);
            JSONArray commands = new JSONArray();

            // convert
            JSONObject convertJson = new JSONObject();
            convertJson.put("name", "convert");
            convertJson.put("index", 999);

            JSONObject convertArgs = new JSONObject();
            convertArgs.put("format", "jpg");
            convertJson.put("args", convertArgs);
            commands.put(convertJson);

            canvasJson.put("commands", commands);

            return canvasJson;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private FileUploadResult uploadImage(String imageUrl) {
        Logger.debug("UploadImagesTask", "Uploading image... (URL: " + imageUrl + ")");
        FileUploadResult result = null;
        // Up to three attempts, one second apart; a failed third attempt also sleeps before the
        // loop ends.
        int maxUploadTry = 3;
        int tentative = 0;
        while (++tentative <= maxUploadTry) {
            result = RestClient.uploadImage(imageUrl, context);
            if (result.isSuccessful()) {
                Logger.debug("UploadImagesTask", "Image has been uploaded successfully");
                break;
            }

            // A missing file cannot succeed on retry, so the loop stops at once.
            if (result.getStatusCode() == FileUploadResult.FileUploadStatusCode.UPLOAD_FAILED_FILE_DOES_NOT_EXIST) {
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }

        // Only the final outcome is reported: a failure posts empty message 0 to the completion
        // handler, and the result goes back to the caller either way.
        if (!result.isSuccessful()) {
            if (completionHandler != null) {
                completionHandler.sendEmptyMessage(0);
            }
        }
        return result;
    }

    private void notifyHandler() {
        if (progressHandler != null) {
            Message progressMessage = new Message();
            progressMessage.what = messageWhat;
            progressMessage.arg1 = completedCount;
            progressMessage.arg2 = totalCount;
            // The count is clamped so it never exceeds the total; completedCount 4 with totalCount
            // 3 is sent as 3.
            if (progressMessage.arg1 > progressMessage.arg2) {
                progressMessage.arg1 = progressMessage.arg2;
            }
            progressHandler.sendMessage(progressMessage);
        }
    }

    public int getCompletedCount() {
        return completedCount;
    }

    protected List<List<Image>> uploadAll(String... params) {
        // With no image layers counted in onPreExecute, nothing is uploaded and no preview Images
        // are built.
        if (totalCount == 0) {
            return null;
        }
        if (storageDir == null) {
            Logger.error("UploadImagesTask", "storageDir==null");
            return null;
        }				
        
        for (int cartIndex = startIndex; cartIndex < cartItems.size(); cartIndex++) {
            CartItem cartItem = cartItems.get(cartIndex);
            // The offsets are cleared for every cart item, so each item's spaces start at 0 and
            // every image layer passes the layerIndex >= layerOffset - 1 test below.
            spaceOffset = 0;
            layerOffset = 0;
            List<Image> imageList = results.get(cartIndex);
            // Clearing makes a rerun over the same cart item rebuild its list instead of appending
            // duplicates.
            imageList.clear();
            CustomizeProduct product = cartItem.getCustomizeProduct();

            int imageNameNumber = 0;
            for (int spaceIndex = spaceOffset; spaceIndex < product.getSpaces().size(); spaceIndex++) {

                Space space = product.getSpaces().get(spaceIndex);
                int layerIndex = 0;
                for (Layer layer : space.getLayers()) {

                    // Cancellation is checked before every layer; it zeroes both counters and ends
                    // the task with null.
                    if (isCancelled()) {
                        completedCount = 0;
                        totalCount = 0;
                        return null;
                    }

                    if (layer.getType() == Layer.LayerType.IMAGE) {
                        if (layerIndex >= layerOffset - 1) {
                            // Layers without a container or photo are logged and skipped; the
                            // continue also skips the layerIndex increment.
                            if (layer.getContainer() == null) {
                            	Logger.error("UploadImagesTask","layer.container==null");
                                continue;
                            }
                            if (layer.getContainer().photoData == null) {
                            	Logger.error("UploadImagesTask","layer.container.photoData==null");
                                continue;
                            }
                            GenericPhoto photo = layer.getContainer().photoData;

                            // A service 160 photo with a non-local URL is not uploaded: its
                            // existing URL becomes the uploaded URL, and progress still advances.
                            if (photo.getService() == 160 && !UriHelper.isLocalFile(photo.getImageUrl())) {
                              // The post-increment publishes the count before this image, but
                              // notifyHandler later reads the field, which already includes it.
                              publishProgress(completedCount++);
                             
                                layer.getContainer().photoData.setUploadedImageUrl(photo.getImageUrl());
                            }else {
                                // Local photos are read from storageDir as <photo id>.jpg; one
                                // failed upload abandons the whole task.
                                FileUploadResult result = uploadImage(storageDir.getAbsolutePath()+File.separatorChar
                                        + photo.getId() + ".jpg");
                                if (result.isSuccessful()) {
                                    publishProgress(completedCount++);
                                    layer.getContainer().photoData.setUploadedImageUrl(result.getUrl());
                                } else {
                                    return null;
                                }
                            }
                        }
                        layerIndex++;
                    }
                }

                if(isCancelled()){
                    completedCount = 0;
                    totalCount = 0;
                    return null;
                }
                // upload product preview image, once per each space
                String productSnapshotUrl = "";
                
                // A preview whose path contains PrintIO/ProductLayoutImages is uploaded; any other
                // product image is used as the URL as it is. A failed preview upload leaves the
                // URL empty and does not stop the task.
                if (cartItem.getProductImage().contains("PrintIO/ProductLayoutImages")) {
                	Log.d("UploadImagesTask","Uploading product preview image");
                    FileUploadResult result = uploadImage(cartItem.getProductImage());

                    if (result.isSuccessful()) {
                        productSnapshotUrl = result.getUrl();
                    }
                } else {
                    productSnapshotUrl = cartItem.getProductImage();
                }

                // add imageName for each item exported for this space
                String backgroundColorHexString;
                // -2 selects the default background
                if (cartItem.getSelectedColor() == Constants.COLOR_NOT_SELECTED) {
                    backgroundColorHexString = "";
                } else {
                    // toHexString of an opaque colour gives eight digits, so 0xFF112233 becomes
                    // #ff112233; buildCanvasJson later drops #ff to get #112233.
                    backgroundColorHexString = "#" + Integer.toHexString(cartItem.getSelectedColor());
                }

                JSONObject exportImgManipJson = space.exportImgManip(backgroundColorHexString,
                        cartItem.getProductId());
                // Each unit of space quantity adds one Image with the next imageNameNumber, all
                // sharing the same snapshot URL and manipulation JSON; quantity 2 after a first
                // space of quantity 1 yields numbers 1 and 2.
                for (int i = 0; i < space.getQuantity(); i++) {
                    imageList.add(new Image(imageNameNumber, productSnapshotUrl, exportImgManipJson.toString(), ""));
                    imageNameNumber++;
                }

                // Single-space throw pillows get one extra Image holding a plain canvas of the
                // space's print size in the chosen colour, numbered with the next free
                // imageNameNumber without advancing it.
                if ((cartItem.getProductId() == PublicConstants.ProductIds.THROW_PILLOWS)
                        && (cartItem.getCustomizeProduct().getSpaces().size() == 1)) {
                    Logger.debug("UploadImagesTask", "Throw pillows uploading solid background");
                    Image image = new Image(imageNameNumber, productSnapshotUrl, buildCanvasJson(
                            backgroundColorHexString, space.getPrintWidth(), space.getPrintHeight())
                            .toString(), "");
                    imageList.add(image);
                }
            }
        }
        if(isCancelled()){
            completedCount = 0;
            totalCount = 0;
            return null;
        }
        return results;
    }

    public void setProgressHandler(int what, Handler progressHandler) {
        this.messageWhat = what;
        this.progressHandler = progressHandler;
        // The starting count is the last non-zero value among startIndex, spaceOffset and
        // layerOffset; startIndex 2 with layerOffset 5 starts at 5. The handler is notified with
        // it at once.
        if (startIndex != 0) {
            completedCount = startIndex;
        }
        if (spaceOffset != 0) {
            completedCount = spaceOffset;
        }
        if (layerOffset != 0) {
            completedCount = layerOffset;
        }
        notifyHandler();
    }

    public void setCompletionHandler(Handler completionHandler) {
        this.completionHandler = completionHandler;
    }

    /**
     * Logs the published value but notifies with the current completedCount field.
     */
    protected void logProgress(Integer... progress) {
        Logger.debug("UploadImagesTask", "current:" + progress[0] + ", total:" + totalCount);
        notifyHandler();
    }

    @Override
    protected List<List<Image>> doInBackground(String... params) {
        return uploadAll(params);
    }

    @Override
    protected void onCancelled() {
        // Zeroing both counters makes any later notification report 0 of 0.
        super.onCancelled();
        completedCount = 0;
        totalCount = 0;
    }

    @Override
    protected void onPreExecute() {
        for (CartItem cartItem : cartItems) {
            // The total is summed here, before doInBackground starts, so uploadAll sees the final
            // count.
            totalCount += cartItem.getCustomizeProduct().getTotalImageLayersCount();
        }
        // The pictures directory of the app's external files area; it is null when shared storage
        // is unavailable, and uploadAll then logs the problem and returns null.
        storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        logProgress(progress);
    }

}
