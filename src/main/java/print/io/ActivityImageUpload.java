/*
 * Lets the user pick photos for a product from the phone gallery, Instagram, Facebook, Dropbox,
 * Picasa, Flickr, Photobucket or a preselected set, then hands them to the customize or
 * sticker-book screen. Each source click marks its button as selected, loads albums or photos into
 * one shared grid, and installs the item-click listener for that level. Asynchronous loaders check
 * that their source is still the selected one before touching the grid. All listeners share one
 * ordered map of selected photos keyed by image URL, whose entries carry a 0-based selection index
 * that stays gap-free on removal. The selection is saved into the intent in onPause and rebuilt in
 * onResume, which then resolves the product and image limit before any default source opens.
 */
package print.io;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.CustomizeProduct;
import print.io.beans.DropboxItem;
import print.io.beans.FacebookAlbum;
import print.io.beans.FacebookFriend;
import print.io.beans.FacebookPhoto;
import print.io.beans.FlickrPhoto;
import print.io.beans.GenericPhoto;
import print.io.beans.InstagramPhoto;
import print.io.beans.PhoneAlbum;
import print.io.beans.PhonePhoto;
import print.io.beans.PhotobucketAlbum;
import print.io.beans.PhotobucketPhoto;
import print.io.beans.PicasaAlbum;
import print.io.beans.PicasaPhoto;
import print.io.beans.PreselectedPhoto;
import print.io.beans.Product;
import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.network.RestClient;
import print.io.social.Dropbox;
import print.io.social.Flickr;
import print.io.social.Instagram;
import print.io.view.GridViewAnim;
import print.io.view.TextViewFontLight;

import unnamed.AppUtils;
import unnamed.AuthFlow;
import unnamed.CartHolder;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.DropboxFolderAdapter;
import unnamed.EmptyStateAdapter;
import unnamed.FacebookAlbumAdapter;
import unnamed.ResponseCallback;
import unnamed.FacebookClient;
import unnamed.FacebookPhotoAdapter;
import unnamed.FilterableFriendAdapter;
import unnamed.FlickrGridAdapter;
import unnamed.InstagramAdapter;
import unnamed.LifecycleHelper;
import unnamed.Logger;
import unnamed.AlbumGridAdapter;
import unnamed.PhonePhotoAdapter;
import unnamed.PhotoGridAdapter;
import unnamed.PhotobucketAlbumAdapter;
import unnamed.PhotobucketClient;
import unnamed.PhotobucketGridAdapter;
import unnamed.PicasaAlbumAdapter;
import unnamed.PicasaClient;
import unnamed.PreselectedAdapter;
import unnamed.ResultCallback;
import unnamed.SelectablePhotoAdapter;
import unnamed.AnalyticsEvent;
import unnamed.Analytics;
import unnamed.UriHelper;

/**
 * The grid shows one level at a time. The fields adapter, previousAdapter, adapterBeforeFriends
 * and adapterBeforeAlbum together form the back history that onBackPressed unwinds, and
 * setSelectedSource clears the three saved ones whenever the user picks another source.
 */
public class ActivityImageUpload extends ActivitySideMenu {

    static final Logger log = new Logger(ActivityImageUpload.class);
    /**
     * Request code for the next screen; onActivityResult closes this screen only when a result
     * arrives under this code with RESULT_OK.
     */
    private final static int REQUEST_CODE_LOAD = 0xC001;
    /**
     * Extra key used in two places: onPause stores the selection under it in this screen's own
     * intent so onResume can rebuild it, and startNextScreen sends the selection to the next
     * screen under the same key.
     */
    private final static String PHOTOS = "PHOTOS";

    /**
     * Dropbox folder URLs, one pushed for each folder opened below the root; empty means the root
     * is shown. onClickDropbox replaces it with a new stack on every click, and it stays null
     * until the first one, so only Dropbox code paths use it.
     */
    private Stack<String> folderStack;
    /**
     * Static, so every instance of this screen shares it. Each source click resets it to 0, and
     * loadInstagramPhotos lets an access-token error start one re-login before falling back to an
     * error dialog.
     */
    private static int authRetryCount;

    /**
     * Album whose photos queryPhoneAlbumPhotos lists; it must be set before that query runs.
     */
    private PhoneAlbum selectedPhoneAlbum;
    private PhotobucketAlbum selectedPhotobucketAlbum;
    /**
     * Adapter currently shown in the grid. Loaders and callbacks test its type to decide whether a
     * late response still belongs to what is on screen.
     */
    private BaseAdapter adapter;
    /**
     * Friend album list saved when one of a friend's albums is opened, so back returns to that
     * list with facebookSetClickListener.
     */
    private BaseAdapter adapterBeforeAlbum;
    /**
     * Friend list saved when a friend is tapped, so back from that friend's albums returns to the
     * filtered list.
     */
    private BaseAdapter adapterBeforeFriends;
    /**
     * Album level saved when an album is opened from a source's top level. While it is null, back
     * leaves the screen, or goes forward when a cart item is being edited.
     */
    private BaseAdapter previousAdapter;
    private GridViewAnim gridView;
    private View selectedSourceView;
    private TextView emptyText;
    private TextViewFontLight picCountText;
    private EditText searchEdit;
    /**
     * Filled by the background product load; when no cart item is edited, setupProduct passes them
     * to AppUtils.buildCustomizeProduct along with the intent extras.
     */
    List<ProductBuildOption> buildOptions;
    Product product;
    /**
     * Cart item being edited, read from CartHolder.editingItem on every resume. When non-null, the
     * product data comes from it, back from the top level goes forward to the next screen, and
     * this screen finishes right after launching that screen.
     */
    private CartItem cartItem;
    /**
     * Stays 0 until setupProduct runs; updateCountText writes no count label while it is 0.
     */
    private int productId = 0;
    /**
     * When true, loadProduct keeps the loaded variant if its SKU matches the intent's; onNewIntent
     * clears it so a new intent always triggers a fresh load.
     */
    boolean reuseVariant;
    /**
     * Cancelled in onPause when it is set.
     */
    LifecycleHelper lifecycleHelper;
    private CustomizeProduct customizeProduct;
    ProductVariant productVariant;
    /**
     * Image limit resolved by setupProduct. Every source listener caps the selection at it only
     * for multi-image products, and onClickNext compares against it for supported products and
     * coasters.
     */
    private int maxImages = 0;
    /**
     * Current selection keyed by full image URL (the file path for phone photos), in insertion
     * order. Each value's indexOfPhoto is its 0-based selection position: an add uses the map size
     * as the new index and a removal calls shiftPhotoIndices, so indices stay 0 to size-1 without
     * gaps. onResume replaces the map object, so adapters built earlier must be handed the new
     * one.
     */
    private LinkedHashMap<String, GenericPhoto> selectedPhotos;
    /**
     * Built once in onCreate from the configured image URIs; these photos join the selection only
     * on a resume that finds no saved selection.
     */
    private LinkedHashMap<String, GenericPhoto> preselectedPhotos;

    /**
     * Shared list that the Instagram adapter reads; loadInstagramPhotos clears it before a load
     * and each fetched page appends to it.
     */
    private ArrayList<InstagramPhoto> instagramPhotos = new ArrayList<InstagramPhoto>();


    /**************************************************************************
     * Listeners
     *************************************************************************/

    private OnItemClickListener phoneAlbumClickListener = new OnItemClickListener() {
        // Opens a phone album: reads its photos from the media store on the calling thread, marks
        // those already selected with their saved index, and switches the grid to photo level with
        // phonePhotoClickListener.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showLoadingDialog();
            // Saves the album list so back can restore it and reattach phoneAlbumClickListener by
            // adapter type.
            previousAdapter = adapter;

            selectedPhoneAlbum = (PhoneAlbum) parent.getItemAtPosition(position);

            List<PhonePhoto> phonePhotos = new ArrayList<PhonePhoto>();
            Cursor cursor = queryPhoneAlbumPhotos();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column 1 is Media.DATA in the projection of queryPhoneAlbumPhotos, the file
                    // path, which is also the key in selectedPhotos; rows with a null path are
                    // skipped.
                    String data = cursor.getString(1);
                    if (data != null) {
                        // Width and height are not read from the media store, so they stay 0 here
                        // and in the GenericPhoto created on selection.
                        PhonePhoto photo = new PhonePhoto(data, 0, 0);
                        GenericPhoto selected = selectedPhotos.get(data);
                        // A photo chosen earlier, in this or another visit to the album, gets back
                        // both its mark and its index from the map.
                        if (selected != null) {
                            photo.setSelected(true);
                            photo.setIndexOfPhoto(selected.getIndexOfPhoto());
                        }
                        phonePhotos.add(photo);
                    }
                }
                // The cursor is closed once every row has been read; a null cursor leaves the list
                // empty.
                cursor.close();
            }

            adapter = new PhonePhotoAdapter(getApplicationContext(), phonePhotos);
            gridView.setAdapter(adapter);
            updateEmptyText();
            gridView.setOnItemClickListener(phonePhotoClickListener);
            hideLoadingDialog();
        }
    };

    private OnItemClickListener phonePhotoClickListener = new OnItemClickListener() {
        // Toggles one phone photo. Position 0 is treated as the back cell and unwinds one level
        // instead of selecting anything.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                onBackPressed();
                return;
            }

            PhonePhoto photo = (PhonePhoto) parent.getItemAtPosition(position);
            if (!photo.isSelected()) {
                // Only multi-image products are capped: with maxImages 4 and 4 already chosen,
                // tapping a fifth shows a toast and changes nothing. Deselecting is never blocked,
                // because this check runs only for unselected photos.
                if (isMultiImageProduct(productId)) {
                    if (selectedPhotos.size() >= maxImages) {
                        Toast.makeText(ActivityImageUpload.this,
                                R.string.max_image_count_exceed_thickprints_photo_select,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            photo.setSelected(!photo.isSelected());
            if (photo.isSelected()) {
                // The new photo takes the next free index: with 3 photos already selected it gets
                // 3, which the grid shows as its selection number.
                int indexOfPhoto = selectedPhotos.size();
                photo.setIndexOfPhoto(indexOfPhoto);
                // A fresh GenericPhoto keyed by the file path, with the path as both image and
                // thumbnail; the fifth argument is this source's own constant, and each source
                // listener passes a different value there.
                selectedPhotos.put(photo.getImageUrl(),
                        new GenericPhoto(photo.getImageUrl(), photo.getImageUrl(), photo.getWidth(), photo.getHeight(), 16, indexOfPhoto));
            } else {
                // Removing keeps indices gap-free: with A at 0, B at 1 and C at 2, removing B
                // makes shiftPhotoIndices turn C into 1, so the next selection gets 2.
                int indexOfPhoto = photo.getIndexOfPhoto();
                selectedPhotos.remove(photo.getImageUrl());
                shiftPhotoIndices(indexOfPhoto);
                // Grid items hold their own index, separate from the GenericPhoto in the map, so
                // the visible items past the removed one are shifted the same way; the grid must
                // still be showing a PhonePhotoAdapter for this cast.
                PhonePhotoAdapter photoAdapter = (PhonePhotoAdapter) gridView.getAdapter();
                List<PhonePhoto> photos = photoAdapter.getItems();
                for (int i = 0; i < photos.size(); i++) {
                    PhonePhoto p = photos.get(i);
                    if (p.getIndexOfPhoto() > indexOfPhoto) {
                        p.setIndexOfPhoto(p.getIndexOfPhoto() - 1);
                    }
                }
            }
            // Updates the count label and redraws the grid so selection marks and numbers match
            // the map.
            updateCountText(parent);
        }
    };

    private OnItemClickListener preselectedClickListener = new OnItemClickListener() {

        // Same toggle rules as for phone photos, applied to the preselected grid; there is no
        // position 0 check, so every position toggles a photo.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PreselectedPhoto preselectedImage = (PreselectedPhoto) parent.getItemAtPosition(position);
            if (!preselectedImage.isSelected()) {
                if (isMultiImageProduct(productId)) {
                    if (selectedPhotos.size() >= maxImages) {
                        Toast.makeText(ActivityImageUpload.this,
                                R.string.max_image_count_exceed_thickprints_photo_select,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            preselectedImage.setSelected(!preselectedImage.isSelected());
            if (preselectedImage.isSelected()) {
                int indexOfPhoto = selectedPhotos.size();
                preselectedImage.setIndexOfPhoto(indexOfPhoto);
                // Stored with the thumbnail URL for previews and 0 for both sizes.
                selectedPhotos.put(preselectedImage.getImageUrl(),
                        new GenericPhoto(preselectedImage.getImageUrl(), preselectedImage.getThumbnailUrl(), 0, 0, 160, indexOfPhoto));
            } else {
                int indexOfPhoto = preselectedImage.getIndexOfPhoto();
                selectedPhotos.remove(preselectedImage.getImageUrl());
                shiftPhotoIndices(indexOfPhoto);
                // Visible preselected items past the removed one are renumbered to match
                // shiftPhotoIndices.
                PreselectedAdapter photoAdapter = (PreselectedAdapter) gridView.getAdapter();
                List<PreselectedPhoto> photos = photoAdapter.getItems();
                for (int i = 0; i < photos.size(); i++) {
                    PreselectedPhoto p = photos.get(i);
                    if (p.getIndexOfPhoto() > indexOfPhoto) {
                        p.setIndexOfPhoto(p.getIndexOfPhoto() - 1);
                    }
                }
            }
            updateCountText(parent);
        }
    };

    private OnItemClickListener instagramClickListener = new OnItemClickListener() {
        // Toggles an Instagram photo under the same cap; Instagram has a single level, so there is
        // no back cell check here.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            InstagramPhoto photo = (InstagramPhoto) parent.getItemAtPosition(position);

            if (!photo.isSelected()) {
                if (isMultiImageProduct(productId)) {
                    if (selectedPhotos.size() >= maxImages) {
                        Toast.makeText(ActivityImageUpload.this,
                                R.string.max_image_count_exceed_thickprints_photo_select,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            photo.setSelected(!photo.isSelected());
            if (photo.isSelected()) {
                int indexOfPhoto = selectedPhotos.size();
                photo.setIndexOfPhoto(indexOfPhoto);
                // Width and height come from the Instagram item itself.
                selectedPhotos.put(photo.getImageUrl(),
                        new GenericPhoto(photo.getImageUrl(), photo.getThumbnailUrl(), photo.getWidth(), photo.getHeight(), 17, indexOfPhoto));
            } else {
                int indexOfPhoto = photo.getIndexOfPhoto();
                selectedPhotos.remove(photo.getImageUrl());
                shiftPhotoIndices(indexOfPhoto);
                // Visible Instagram items past the removed one are renumbered to match the map.
                InstagramAdapter photoAdapter = (InstagramAdapter) gridView.getAdapter();
                List<InstagramPhoto> photos = photoAdapter.getItems();
                for (int i = 0; i < photos.size(); i++) {
                    InstagramPhoto p = photos.get(i);
                    if (p.getIndexOfPhoto() > indexOfPhoto) {
                        p.setIndexOfPhoto(p.getIndexOfPhoto() - 1);
                    }
                }
            }
            updateCountText(parent);
        }
    };

    private OnItemClickListener facebookAlbumClickListener = new OnItemClickListener() {
        // Opens an album from the user's own list. An album whose id is "friends" instead fetches
        // the friend list through the Facebook SDK and shows it as a one-column searchable list
        // with facebookFriendClickListener.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showLoadingDialog();
            // Saved before either branch, so back from the friend list or from this album's photos
            // returns to the user's album list.
            previousAdapter = adapter;

            FacebookAlbum album = (FacebookAlbum) parent.getItemAtPosition(position);

            if (album.getId().equals("friends")) {
                // The callback runs when the batch completes; on success it builds one
                // FacebookFriend per returned user, keeping the returned order.
                Request request = Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback() {
                    public void onCompleted(List<GraphUser> users, Response response) {
                        // users is null when the request fails; the albums stay shown.
                        if (users == null) {
                            hideLoadingDialog();
                            DialogFactory.showNetworkError(ActivityImageUpload.this);
                            return;
                        }
                        int size = users.size();
                        List<FacebookFriend> friends = new ArrayList<FacebookFriend>(size);

                        for (int i = 0; i < size; i++) {
                            FacebookFriend friend = new FacebookFriend(users.get(i).getName(), users.get(i).getId());
                            friends.add(friend);
                        }

                        showFriendListLayout();
                        // A FilterableFriendAdapter is the only adapter type the search box's text
                        // watcher filters.
                        adapter = new FilterableFriendAdapter(ActivityImageUpload.this,
                                friends, 0xff222222);
                        gridView.setAdapter(adapter);
                        updateEmptyText();
                        gridView.setOnItemClickListener(facebookFriendClickListener);
                        hideLoadingDialog();
                    }
                });

                // Sent as a one-request batch that runs asynchronously; this method returns at
                // once and the loading dialog stays until the callback.
                Request[] requests = new Request[]{request};
                Request.executeBatchAsync(requests);
                return;
            }

            // FacebookClient.photos is a static list; it is replaced with an empty one so the grid
            // shows nothing from an earlier album while loadPhotos fills it.
            FacebookClient.photos = new ArrayList<FacebookPhoto>();
            // The grid switches to photo level immediately and is filled when loadPhotos reports
            // back.
            adapter = new FacebookPhotoAdapter(ActivityImageUpload.this, FacebookClient.photos, selectedPhotos);
            gridView.setAdapter(adapter);
            updateEmptyText();
            gridView.setOnItemClickListener(facebookPhotoClickListener);

            FacebookClient.loadPhotos(ActivityImageUpload.this, album.getId(), new ResultCallback() {
                @Override
                public void onResult(boolean success, String result) {
                    if (success) {
                        hideLoadingDialog();
                        // Updates only if Facebook is still the chosen source and the grid still
                        // shows a photo adapter; a response arriving after the user switched
                        // source or went back is dropped.
                        if (selectedSourceView.getId() == R.id.image_facebook &&
                                (adapter instanceof FacebookPhotoAdapter)) {
                            ((FacebookPhotoAdapter) adapter).updatePhotos(FacebookClient.photos, selectedPhotos);
                            adapter.notifyDataSetChanged();
                            updateEmptyText();
                        }
                    } else {
                        // On failure only the loading dialog is hidden; the empty photo grid
                        // stays.
                        hideLoadingDialog();
                    }
                }
            });
        }
    };

    private OnItemClickListener facebookFriendClickListener = new OnItemClickListener() {
        // Opens a friend: fetches that friend's albums into FacebookClient.albums and, when any
        // come back, shows them in the three-column grid with facebookSetClickListener.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Saved before loading, so back from the friend's albums restores this friend list
            // with its search bar.
            adapterBeforeFriends = adapter;
            FacebookFriend friend = (FacebookFriend) adapter.getItem(position);
            String friendID = friend.getFriendId();

            showLoadingDialog();
            FacebookClient.loadAlbums(ActivityImageUpload.this, friendID,
                    new ResponseCallback<String>() {
                @Override
                public void onResult(boolean success, boolean hasData, int error, String message) {
                    hideLoadingDialog();
                    if (success) {
                        if (hasData) {
                            showGridLayout();
                            adapter = new FacebookAlbumAdapter(ActivityImageUpload.this, FacebookClient.albums, false);
                            gridView.setAdapter(adapter);
                            updateEmptyText();
                            gridView.setOnItemClickListener(facebookSetClickListener);
                        } else {
                            DialogFactory.showNotice(ActivityImageUpload.this, message);
                        }
                    }
                }
            });
        }
    };

    private OnItemClickListener facebookSetClickListener = new OnItemClickListener() {
        // Opens one of a friend's albums. A position without an album, where the adapter returns
        // null, goes back instead.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FacebookAlbum album = (FacebookAlbum) parent.getItemAtPosition(position);
            if (album == null) {
                onBackPressed();
                return;
            }

            showLoadingDialog();
            // Saved so back returns to the friend's album list.
            adapterBeforeAlbum = adapter;

            FacebookClient.photos = new ArrayList<FacebookPhoto>();
            adapter = new FacebookPhotoAdapter(ActivityImageUpload.this, FacebookClient.photos, selectedPhotos);
            gridView.setAdapter(adapter);
            updateEmptyText();
            gridView.setOnItemClickListener(facebookPhotoClickListener);

            // The same late-response check as for the user's own albums applies before the grid is
            // refreshed.
            FacebookClient.loadPhotos(ActivityImageUpload.this, album.getId(), new ResultCallback() {
                @Override
                public void onResult(boolean success, String result) {
                    if (success) {
                        hideLoadingDialog();
                        if (selectedSourceView.getId() == R.id.image_facebook &&
                                (adapter instanceof FacebookPhotoAdapter)) {
                            ((FacebookPhotoAdapter) adapter).updatePhotos(FacebookClient.photos, selectedPhotos);
                            adapter.notifyDataSetChanged();
                            updateEmptyText();
                        }
                    } else {
                        hideLoadingDialog();
                    }
                }
            });
        }
    };

    private OnItemClickListener facebookPhotoClickListener = new OnItemClickListener() {
        // Toggles a Facebook photo under the shared cap; position 0 goes back one level.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                onBackPressed();
                return;
            }

            FacebookPhoto photo = (FacebookPhoto) parent.getItemAtPosition(position);
            // Writes the tapped cell's scale type and size to the debug log; the selection below
            // does not use these values.
            ImageView iv = (ImageView) view.findViewById(R.id.imageview_image);
            ImageView.ScaleType scaleType = iv.getScaleType();
            Log.d("MyApplication","scale "+scaleType);
            Log.d("MyApplication","w "+iv.getWidth());
            Log.d("MyApplication","h "+iv.getHeight());
            if (!photo.isSelected()) {
                if (isMultiImageProduct(productId)) {
                    if (selectedPhotos.size() >= maxImages) {
                        Toast.makeText(ActivityImageUpload.this,
                                R.string.max_image_count_exceed_thickprints_photo_select,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            photo.setSelected(!photo.isSelected());
            if (photo.isSelected()) {
                int indexOfPhoto = selectedPhotos.size();
                photo.setIndexOfPhoto(indexOfPhoto);
                // Width and height come from the Facebook item.
                selectedPhotos.put(photo.getImageUrl(),
                        new GenericPhoto(photo.getImageUrl(), photo.getThumbnailUrl(), photo.getWidth(), photo.getHeight(), 18, indexOfPhoto));
            } else {
                int indexOfPhoto = photo.getIndexOfPhoto();
                selectedPhotos.remove(photo.getImageUrl());
                shiftPhotoIndices(indexOfPhoto);
                // Visible Facebook items past the removed one are renumbered to match the map.
                FacebookPhotoAdapter photoAdapter = (FacebookPhotoAdapter) gridView.getAdapter();
                List<FacebookPhoto> photos = photoAdapter.getItems();
                for (int i = 0; i < photos.size(); i++) {
                    FacebookPhoto p = photos.get(i);
                    if (p.getIndexOfPhoto() > indexOfPhoto) {
                        p.setIndexOfPhoto(p.getIndexOfPhoto() - 1);
                    }
                }
            }
            updateCountText(parent);
        }
    };

    private OnItemClickListener flickrClickListener = new OnItemClickListener() {
        // Toggles a Flickr photo; loadFlickrPhotos shows one level with no album step, so there is
        // no back cell check.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FlickrPhoto photo = (FlickrPhoto) parent.getItemAtPosition(position);
            if (!photo.isSelected()) {
                if (isMultiImageProduct(productId)) {
                    if (selectedPhotos.size() >= maxImages) {
                        Toast.makeText(ActivityImageUpload.this,
                                R.string.max_image_count_exceed_thickprints_photo_select,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            photo.setSelected(!photo.isSelected());
            if (photo.isSelected()) {
                int indexOfPhoto = selectedPhotos.size();
                photo.setIndexOfPhoto(indexOfPhoto);
                selectedPhotos.put(photo.getImageUrl(),
                        new GenericPhoto(photo.getImageUrl(), photo.getThumbnailUrl(), photo.getWidth(), photo.getHeight(), 19, indexOfPhoto));
            } else {
                int indexOfPhoto = photo.getIndexOfPhoto();
                selectedPhotos.remove(photo.getImageUrl());
                shiftPhotoIndices(indexOfPhoto);
                // Visible Flickr items past the removed one are renumbered to match the map.
                FlickrGridAdapter photoAdapter = (FlickrGridAdapter) gridView.getAdapter();
                List<FlickrPhoto> photos = photoAdapter.getItems();
                for (int i = 0; i < photos.size(); i++) {
                    FlickrPhoto p = photos.get(i);
                    if (p.getIndexOfPhoto() > indexOfPhoto) {
                        p.setIndexOfPhoto(p.getIndexOfPhoto() - 1);
                    }
                }
            }
            updateCountText(parent);
        }
    };

    private OnItemClickListener picasaAlbumClickListener = new OnItemClickListener() {
        // Opens a Picasa album: loads its feed, parses each entry into a PicasaPhoto and switches
        // the grid to photo level with picasaPhotoClickListener.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showLoadingDialog();
            previousAdapter = adapter;

            PicasaAlbum album = (PicasaAlbum) parent.getItemAtPosition(position);
            PicasaClient.loadPhotos(ActivityImageUpload.this, album.getId(), new ResultCallback() {
                @Override
                public void onResult(boolean success, String result) {
                    // Hidden before the result is checked, so every outcome clears the loading
                    // dialog.
                    hideLoadingDialog();
                    if (success) {
                        // unauthorized
                        if (result != null && result.startsWith("Token invalid")) {
                            PicasaClient.saveToken(ActivityImageUpload.this, null);
                            onClickPicasa(selectedSourceView);
                            return;
                        }

                        try {
                            // A missing feed or entry array gives an empty photo list; entries
                            // that are not objects are skipped.
                            JSONObject json = new JSONObject(result);
                            JSONObject feed = json.optJSONObject("feed");

                            ArrayList<PicasaPhoto> photos = new ArrayList<PicasaPhoto>();
                            if (feed != null) {
                                JSONArray entries = feed.optJSONArray("entry");
                                if (entries != null) {
                                    int len = entries.length();
                                    for (int i = 0; i < len; i++) {
                                        JSONObject photo = entries.optJSONObject(i);
                                        if (photo != null) {
                                            photos.add(new PicasaPhoto(photo));
                                        }
                                    }
                                }
                            }

                            setSourcesVisible(false);
                            adapter = new PhotoGridAdapter(ActivityImageUpload.this, photos, selectedPhotos);
                            gridView.setAdapter(adapter);
                            updateEmptyText();
                            gridView.setOnItemClickListener(picasaPhotoClickListener);

                        } catch (JSONException e) {
                            // Malformed JSON shows an error dialog and leaves the album list on
                            // screen.
                            e.printStackTrace();
                            DialogFactory.showErrorDialog(ActivityImageUpload.this);
                        }

                    } else {
                        // A failed request is only logged; the album list stays on screen.
                        log.error("Could not connect to server");
                    }
                }
            });
        }
    };

    private OnItemClickListener picasaPhotoClickListener = new OnItemClickListener() {
        // Toggles a Picasa photo under the shared cap; position 0 goes back to the album list.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                onBackPressed();
                return;
            }

            PicasaPhoto photo = (PicasaPhoto) parent.getItemAtPosition(position);
            if (!photo.isSelected()) {
                if (isMultiImageProduct(productId)) {
                    if (selectedPhotos.size() >= maxImages) {
                        Toast.makeText(ActivityImageUpload.this,
                                R.string.max_image_count_exceed_thickprints_photo_select,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            photo.setSelected(!photo.isSelected());
            if (photo.isSelected()) {
                int indexOfPhoto = selectedPhotos.size();
                photo.setIndexOfPhoto(indexOfPhoto);
                selectedPhotos.put(photo.getImageUrl(),
                        new GenericPhoto(photo.getImageUrl(), photo.getThumbnailUrl(), photo.getWidth(), photo.getHeight(), 20, indexOfPhoto));
            } else {
                int indexOfPhoto = photo.getIndexOfPhoto();
                selectedPhotos.remove(photo.getImageUrl());
                shiftPhotoIndices(indexOfPhoto);
                // Visible Picasa items past the removed one are renumbered to match the map.
                PhotoGridAdapter photoAdapter = (PhotoGridAdapter) gridView.getAdapter();
                List<PicasaPhoto> photos = photoAdapter.getItems();
                for (int i = 0; i < photos.size(); i++) {
                    PicasaPhoto p = photos.get(i);
                    if (p.getIndexOfPhoto() > indexOfPhoto) {
                        p.setIndexOfPhoto(p.getIndexOfPhoto() - 1);
                    }
                }
            }
            updateCountText(parent);
        }
    };

    private OnItemClickListener dropboxClickListener = new OnItemClickListener() {
        // Handles a tap inside a Dropbox folder: folders are opened, position 0 goes back when
        // below the root, and files toggle selection.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            DropboxItem item = (DropboxItem) parent.getItemAtPosition(position);
            // Folders are checked first and pushed on folderStack before loading, so back and the
            // error path can pop them; a folder loaded this way gets a back cell at position 0.
            if (item.isDir()) {
                String url = item.getImageUrl();

                folderStack.push(url);
                loadDropboxFolder(url, true);
                return;
            }

            // Position 0 is a back cell only below the root, where loadDropboxFolder inserts it;
            // at the root the stack is empty and position 0 is a real file.
            if (!folderStack.isEmpty() && position == 0) {
                onBackPressed();
                return;
            }

            if (!item.isSelected()) {
                if (isMultiImageProduct(productId)) {
                    if (selectedPhotos.size() >= maxImages) {
                        Toast.makeText(ActivityImageUpload.this,
                                R.string.max_image_count_exceed_thickprints_photo_select,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            item.setSelected(!item.isSelected());
            if (item.isSelected()) {
                int indexOfPhoto = selectedPhotos.size();
                item.setIndexOfPhoto(indexOfPhoto);
                // Keyed by the item's image URL, with its own thumbnail and size.
                selectedPhotos.put(item.getImageUrl(),
                        new GenericPhoto(item.getImageUrl(), item.getThumbnailUrl(), item.getWidth(), item.getHeight(), 21, indexOfPhoto));
            } else {
                int indexOfPhoto = item.getIndexOfPhoto();
                selectedPhotos.remove(item.getImageUrl());
                shiftPhotoIndices(indexOfPhoto);
                // Visible Dropbox items past the removed one are renumbered to match the map.
                DropboxFolderAdapter photoAdapter = (DropboxFolderAdapter) gridView.getAdapter();
                List<DropboxItem> photos = photoAdapter.getItems();
                for (int i = 0; i < photos.size(); i++) {
                    DropboxItem p = photos.get(i);
                    if (p.getIndexOfPhoto() > indexOfPhoto) {
                        p.setIndexOfPhoto(p.getIndexOfPhoto() - 1);
                    }
                }
            }
            updateCountText(parent);
        }
    };

    /**
     * Paging state for Photobucket photos: photobucketLoading stops overlapping requests,
     * photobucketHasMore turns false once a page comes back empty, and photobucketOffset is the
     * grid size at which the last page was requested.
     */
    private boolean photobucketLoading;
    private boolean photobucketHasMore;
    private int photobucketOffset;
    private OnItemClickListener photobucketAlbumClickListener = new OnItemClickListener() {
        // Opens a Photobucket album: resets paging, requests the first 30 photos from offset 0,
        // and on success shows them with the scroll listener that fetches further pages.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showLoadingDialog();
            previousAdapter = adapter;
            selectedPhotobucketAlbum = (PhotobucketAlbum) parent.getItemAtPosition(position);

            photobucketLoading = true;
            photobucketOffset = 0;
            photobucketHasMore = true;
            PhotobucketClient.loadPhotos(ActivityImageUpload.this,
                    selectedPhotobucketAlbum.getId(), 30, 0,
                    new PhotobucketClient.PhotosCallback() {
                @Override
                public void onResult(boolean success, int code, final ArrayList<PhotobucketPhoto> photos) {
                    hideLoadingDialog();
                    photobucketLoading = false;
                    // Every result updates the paging flags before the success check; an empty
                    // first page means no later page is requested.
                    photobucketHasMore = photos.size() != 0;
                    if (success) {
                        // Grid changes are posted with runOnUiThread so they run on the thread
                        // that owns the views, wherever the callback arrives.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Dropped if the user picked another source while the request was
                                // running.
                                if (selectedSourceView.getId() == R.id.image_photobucket) {
                                    setSourcesVisible(false);
                                    adapter = new PhotobucketGridAdapter(ActivityImageUpload.this, photos, selectedPhotos);
                                    gridView.setAdapter(adapter);
                                    updateEmptyText();
                                    gridView.setOnItemClickListener(photobucketPhotoClickListener);
                                    gridView.setOnScrollListener(photobucketScrollListener);
                                }
                            }
                        });
                    } else {
                        Log.d("Photobucket", "StatusCode:" + code);
                        // Codes -1 and 401 start Photobucket authorization and, on success, reload
                        // the album list, so the user lands back at album level; 200 on a failed
                        // result shows the server error dialog; any other code shows a short
                        // toast.
                        switch (code) {
                            case -1:
                            case 401:
                                PhotobucketClient.authorize(ActivityImageUpload.this, new ResultCallback() {
                                    @Override
                                    public void onResult(final boolean success, final String message) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(success) {
                                                    dismissDialogs();
                                                    loadPhotobucketAlbums();
                                                } else {
                                                    AppUtils.showOkDialog(ActivityImageUpload.this, message, null, null);
                                                }
                                            }
                                        });
                                    }
                                });
                                break;
                            case 200:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppUtils.showOkDialog(ActivityImageUpload.this, getString(R.string.photobucket_server_error), null, null);
                                    }
                                });
                                break;
                            default:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ActivityImageUpload.this,
                                                getString(R.string.photobucket_error_loading_photos),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                                break;
                        }
                    }
                }
            });
        }
    };

    /**
     * Loads the next Photobucket page when the user scrolls near the end; attached only at photo
     * level and removed by setSelectedSource and onBackPressed.
     */
    private AbsListView.OnScrollListener photobucketScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Fires when the last visible cell reaches the second-to-last item: with
            // firstVisibleItem 18, visibleItemCount 12 and totalItemCount 31, 30 >= 30 triggers.
            if (totalItemCount > 0 &&
                    (firstVisibleItem + visibleItemCount) >= (totalItemCount - 1)) {
                // At most one request per grid size: after a request at 31 items the offset is 31,
                // and further scroll events at 31 items do nothing until the grid grows.
                if (totalItemCount > photobucketOffset) {
                    if (photobucketHasMore) {
                        if (!photobucketLoading) {
                            photobucketLoading = true;
                            photobucketOffset = totalItemCount;
                            // The next page starts at totalItemCount - 1, so with 31 grid items it
                            // asks for 30 photos from offset 30.
                            PhotobucketClient.loadPhotos(ActivityImageUpload.this,
                                    selectedPhotobucketAlbum.getId(), 30, totalItemCount - 1,
                                    new PhotobucketClient.PhotosCallback() {
                                @Override
                                public void onResult(boolean success, int code, final ArrayList<PhotobucketPhoto> photos) {
                                    photobucketLoading = false;
                                    photobucketHasMore = photos.size() != 0;
                                    if (success) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // New photos are appended to the adapter's own list,
                                                // and only while the Photobucket grid is still
                                                // shown.
                                                if (selectedSourceView.getId() == R.id.image_photobucket &&
                                                        adapter instanceof PhotobucketGridAdapter) {
                                                    ((PhotobucketGridAdapter) adapter).getItems().addAll(photos);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    } else {
                                        Log.d("Photobucket", "StatusCode:" + code);
                                        // Same error handling as for the first page, including the
                                        // reload of the album list after a successful
                                        // authorization.
                                        switch (code) {
                                            case -1:
                                            case 401:
                                                PhotobucketClient.authorize(ActivityImageUpload.this, new ResultCallback() {
                                                    @Override
                                                    public void onResult(final boolean success, final String message) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (success) {
                                                                    dismissDialogs();
                                                                    loadPhotobucketAlbums();
                                                                } else {
                                                                    AppUtils.showOkDialog(ActivityImageUpload.this, message, null, null);
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                                break;
                                            case 200:
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        AppUtils.showOkDialog(ActivityImageUpload.this, getString(R.string.photobucket_server_error), null, null);
                                                    }
                                                });
                                                break;
                                            default:
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(ActivityImageUpload.this,
                                                                getString(R.string.photobucket_error_loading_photos),
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    };

    private OnItemClickListener photobucketPhotoClickListener = new OnItemClickListener() {
        // Toggles a Photobucket photo under the shared cap; position 0 goes back to the album
        // list.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                onBackPressed();
                return;
            }

            PhotobucketPhoto photo = (PhotobucketPhoto) parent.getItemAtPosition(position);
            if (!photo.isSelected()) {
                if (isMultiImageProduct(productId)) {
                    if (selectedPhotos.size() >= maxImages) {
                        Toast.makeText(ActivityImageUpload.this,
                                R.string.max_image_count_exceed_thickprints_photo_select,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            photo.setSelected(!photo.isSelected());
            if (photo.isSelected()) {
                int indexOfPhoto = selectedPhotos.size();
                photo.setIndexOfPhoto(indexOfPhoto);
                // Photobucket photos are stored with a fixed 1000 by 1000 size instead of their
                // own.
                selectedPhotos.put(photo.getImageUrl(),
                        new GenericPhoto(photo.getImageUrl(), photo.getThumbnailUrl(), 1000, 1000, 22, indexOfPhoto));
            } else {
                int indexOfPhoto = photo.getIndexOfPhoto();
                selectedPhotos.remove(photo.getImageUrl());
                shiftPhotoIndices(indexOfPhoto);
                // Visible Photobucket items past the removed one are renumbered to match the map.
                PhotobucketGridAdapter photoAdapter = (PhotobucketGridAdapter) gridView.getAdapter();
                List<PhotobucketPhoto> photos = photoAdapter.getItems();
                for (int i = 0; i < photos.size(); i++) {
                    PhotobucketPhoto p = photos.get(i);
                    if (p.getIndexOfPhoto() > indexOfPhoto) {
                        p.setIndexOfPhoto(p.getIndexOfPhoto() - 1);
                    }
                }
            }
            updateCountText(parent);
        }
    };

    /**************************************************************************
     * Photo Sources
     *************************************************************************/

    final void setupProduct() {
        // Resolves the product either from the edited cart item or from the loaded product plus
        // intent extras; without a cart item, product and productVariant must already be set,
        // since their getters are called here.
        if (cartItem != null) {
            product = cartItem.getProduct();
            productId = cartItem.getProductId();
            productVariant = cartItem.getProductVariant();
            customizeProduct = cartItem.getCustomizeProduct();
        } else {
            productId = product.getId();
            customizeProduct = AppUtils.buildCustomizeProduct(productId, productVariant, buildOptions,
                    getIntent().getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"),
                    getIntent().getIntExtra("PRODUCT_COASTERS_TYPE", Constants.DEFAULT_COASTERS_TYPE));
        }

        // maxImages comes from the image layer count for supported products, from the coaster type
        // for coasters (the cart item's product type or the intent extra), and from the variant
        // for every other product.
        if(AppUtils.isSupportedProduct(productId)) {
            maxImages = customizeProduct.getTotalImageLayersCount();
        } else if (productId == PublicConstants.ProductIds.COASTERS) {
            if (cartItem != null) {
                maxImages = cartItem.getProductType();
            } else {
                maxImages = getIntent().getIntExtra("PRODUCT_COASTERS_TYPE", Constants.DEFAULT_COASTERS_TYPE);
            }
        } else {
            maxImages = productVariant.getMaxImages();
        }
        // The layout is chosen once maxImages is known.
        if (maxImages > 1) {
            findViewById(R.id.multiphoto).setVisibility(View.VISIBLE);
            findViewById(R.id.singlephoto).setVisibility(View.GONE);
        } else {
            findViewById(R.id.multiphoto).setVisibility(View.GONE);
            findViewById(R.id.singlephoto).setVisibility(View.VISIBLE);
        }
            // onResume replaced selectedPhotos with a new map, so an adapter still on screen from
            // before the pause is handed the new one and redrawn.
            if (adapter != null && adapter instanceof SelectablePhotoAdapter) {
                SelectablePhotoAdapter photoAdapter = (SelectablePhotoAdapter) adapter;
                photoAdapter.setSelectedPhotos(selectedPhotos);
                adapter.notifyDataSetChanged();
            }
            // A null parent updates only the count label.
            updateCountText(null);
            // Runs after maxImages is resolved, since the source listeners compare against it.
            openPendingPhotoSource();
            // The screen name includes the product name, so product must be non-null on both
            // paths.
            Analytics.getInstance(this).trackScreen("Select Photos:"+product.getName());
    }

    /**
     * Default source from config, set in onCreate and consumed once by openPendingPhotoSource.
     */
    private PIOConfig.PhotoSource pendingPhotoSource;
    /**
     * Acts as if the pending source's button were tapped, looking it up by the id
     * setupSourceButton gave it, then clears the field so later resumes, which run setupProduct
     * again, do not reopen the source.
     */
    private void openPendingPhotoSource() {
        if (pendingPhotoSource != null) {
            switch (pendingPhotoSource) {
                case PHONE:
                    onClickPhone(findViewById(R.id.image_phone));
                    break;
                case INSTAGRAM:
                    onClickInstagram(findViewById(R.id.image_instagram));
                    break;
                case FACEBOOK:
                    onClickFacebook(findViewById(R.id.image_facebook));
                    break;
                case DROPBOX:
                    onClickDropbox(findViewById(R.id.image_dropbox));
                    break;
                case PICASA:
                    onClickPicasa(findViewById(R.id.image_picassa));
                    break;
                case FLICKR:
                    onClickFlickr(findViewById(R.id.image_flickr));
                    break;
                case PHOTOBUCKET:
                    onClickPhotobucket(findViewById(R.id.image_photobucket));
                    break;
                case PRESELECTED:
                    onClickPreselected(findViewById(R.id.image_preselected));
                    break;
                default:
                    break;
            }
            pendingPhotoSource = null;
        }
    }

    /**
     * Groups every external image row by bucket id into one PhoneAlbum: the first row seen for a
     * bucket gives its title, thumbnail path and date, and later rows only bump its count. With a
     * null cursor or no rows the list is empty.
     */
    private List<PhoneAlbum> loadPhoneAlbums() {
        final Uri uri = Media.EXTERNAL_CONTENT_URI;
        final String[] projection = {Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DATA, Media.DATE_ADDED};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        Map<String, PhoneAlbum> albums = new HashMap<String, PhoneAlbum>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(Media.BUCKET_ID));

                PhoneAlbum album = albums.get(id);
                if (album == null) {
                    album = new PhoneAlbum();
                    album.setId(id);
                    album.setTitle(cursor.getString(cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME)));
                    album.setThumbnailUrl(cursor.getString(cursor.getColumnIndex(Media.DATA)));
                    album.setDateAdded(cursor.getInt(cursor.getColumnIndex(Media.DATE_ADDED)));

                    albums.put(id, album);
                } else {
                    album.incCount();
                }
            }
            cursor.close();
        }

        List<PhoneAlbum> sortedAlbums = new ArrayList<PhoneAlbum>(albums.values());
        Collections.sort(sortedAlbums, new Comparator<PhoneAlbum>() {
            @Override
            public int compare(PhoneAlbum lhs, PhoneAlbum rhs) {
                // Negative when lhs was added earlier, so the list runs from the oldest album to
                // the newest.
                return lhs.getDateAdded() - rhs.getDateAdded();
            }
        });

        return sortedAlbums;
    }

    /**
     * Photos of selectedPhoneAlbum only, GIFs excluded, newest taken first; the caller reads
     * column 1, the file path.
     */
    private Cursor queryPhoneAlbumPhotos() {
        final Uri uri = Media.EXTERNAL_CONTENT_URI;
        final String[] projection = {Media._ID, Media.DATA, Media.BUCKET_DISPLAY_NAME, Media.MIME_TYPE};
        return getContentResolver().query(uri, projection,
                Media.BUCKET_ID + "==? AND " + Media.MIME_TYPE + "!=?",
                new String[]{selectedPhoneAlbum.getId(), "image/gif"},
                Media.DATE_TAKEN + " DESC");
    }

    /**
     * Shows the preselected set in the grid in insertion order; the adapter reads selectedPhotos
     * to mark those already chosen.
     */
    private void showPreselectedPhotos() {
        showLoadingDialog();
        List<PreselectedPhoto> photos = new ArrayList<PreselectedPhoto>();
        for(GenericPhoto photo : preselectedPhotos.values()) {
            PreselectedPhoto preselectedPhoto = new PreselectedPhoto(photo.getImageUrl(), photo.getThumbnailUrl());
            photos.add(preselectedPhoto);
        }
        hideLoadingDialog();
        setSourcesVisible(false);
        adapter = new PreselectedAdapter(ActivityImageUpload.this, photos, selectedPhotos);
        gridView.setAdapter(adapter);
        updateEmptyText();
        gridView.setOnItemClickListener(preselectedClickListener);
    }

    /**
     * Fetches the user's recent Instagram media page by page into instagramPhotos, showing the
     * empty grid at once and refreshing it after each page.
     */
    private void loadInstagramPhotos() {
        showLoadingDialog();
        Bundle parameters = new Bundle();
        parameters.putString("access_token", Instagram.getToken(this));
        // Cleared before the adapter is built on it, so a reload starts from an empty grid.
        instagramPhotos.clear();
        adapter = new InstagramAdapter(ActivityImageUpload.this, instagramPhotos, selectedPhotos);
        gridView.setAdapter(adapter);
        updateEmptyText();

        RestClient.asyncGet("https://api.instagram.com/v1/users/self/media/recent", parameters, new ResultCallback() {
            @Override
            public void onResult(boolean success, String result) {
                if (success) {
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject pagination = json.optJSONObject("pagination");
                        // next_url stays null when the response has no pagination, which ends
                        // paging after this page.
                        String next_url = null;

                        if (pagination != null) {
                            next_url = pagination.optString("next_url", null);
                        }

                        JSONObject meta = json.optJSONObject("meta");
                        // Without a meta object the response is ignored.
                        if(meta ==null) {
                            return;
                        }
                        int code = meta.optInt("code");
                        if (code == 200) {
                            JSONArray pics = json.optJSONArray("data");
                            if (pics != null) {
                                int size = pics.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject pic = pics.optJSONObject(i);
                                    if (pic != null) {
                                        String mediaType = pic.optString("type");
                                        // Only entries of type "image" are kept; other media types
                                        // are skipped.
                                        if ("image".equals(mediaType)) {
                                            instagramPhotos.add(new InstagramPhoto(pic));
                                        }
                                    }
                                }
                            }

                            // Later pages, the click listener and the refresh all happen only
                            // while Instagram is still the chosen source with its adapter on
                            // screen; after a switch, paging stops.
                            if (selectedSourceView.getId() == R.id.image_instagram &&
                                    (adapter instanceof InstagramAdapter)) {
                                ((InstagramAdapter) adapter).updatePhotos(instagramPhotos, selectedPhotos);
                                adapter.notifyDataSetChanged();
                                updateEmptyText();
                                // The listener is set once, on the first page that reaches this
                                // point.
                                if (gridView.getOnItemClickListener() == null ||
                                        gridView.getOnItemClickListener() != instagramClickListener) {
                                    gridView.setOnItemClickListener(instagramClickListener);
                                }

                                // keeps loading pages while a next page is available
                                if (next_url != null) {
                                    // Passing this callback again appends each new page to the
                                    // same list; the loading dialog stays up and the source
                                    // buttons stay visible until a page has no next_url.
                                    RestClient.asyncGet(next_url, null, this);
                                } else {
                                    hideLoadingDialog();
                                    setSourcesVisible(false);
                                }
                            }
                        } else {
                            String errorType = meta.optString("error_type");
                            String message = meta.optString("error_message");

                            // An access-token error starts one Instagram login per source click;
                            // on a second such error authRetryCount is already 1, so the error
                            // message is shown instead.
                            if (errorType != null && errorType.equals("OAuthAccessTokenException") && authRetryCount < 1) {
                                authRetryCount++;

                                Instagram.start(ActivityImageUpload.this, new ResultCallback() {
                                    @Override
                                    public void onResult(boolean success, String result) {
                                        if (success) {
                                            dismissDialogs();
                                            loadInstagramPhotos();
                                        }
                                    }
                                });
                            } else {
                                AppUtils.showOkDialog(ActivityImageUpload.this, message, null, null);
                            }
                        }

                    } catch (JSONException e) {
                        // A body that is not JSON is logged, and an error dialog replaces the
                        // loading dialog.
                        Logger.info("PictureApp", "" + result);
                        e.printStackTrace();
                        hideLoadingDialog();
                        DialogFactory.showErrorDialog(ActivityImageUpload.this);
                    }
                } else {
                    // A failed request shows the network error dialog.
                    DialogFactory.showNetworkError(ActivityImageUpload.this);
                }
            }
        });


    }

    /**
     * Fetches photos through Flickr.searchPhotos and shows them at a single level with
     * flickrClickListener.
     */
    private void loadFlickrPhotos() {
        showLoadingDialog();
        Flickr.searchPhotos(ActivityImageUpload.this, new ResultCallback() {
            @Override
            public void onResult(boolean success, String result) {
                hideLoadingDialog();
                if (success) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String stat = json.optString("stat");
                        // A stat other than "ok" stops without any message; the loading dialog is
                        // already hidden.
                        if (!"ok".equals(stat)) {
                            return;
                        }

                        JSONObject photos = json.optJSONObject("photos");
                        ArrayList<FlickrPhoto> flickrPhotos = new ArrayList<FlickrPhoto>();
                        if (photos != null) {
                            JSONArray photoArray = photos.optJSONArray("photo");
                            if (photoArray != null) {
                                int size = photoArray.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject photo = photoArray.optJSONObject(i);
                                    if (photo != null) {
                                        flickrPhotos.add(new FlickrPhoto(photo));
                                    }
                                }
                                // The source buttons are hidden only when a photo array came back.
                                setSourcesVisible(false);
                            }
                        }

                        // A late response is dropped if another source was picked meanwhile.
                        if (selectedSourceView.getId() != R.id.image_flickr) {
                            return;
                        }
                        adapter = new FlickrGridAdapter(ActivityImageUpload.this, flickrPhotos, selectedPhotos);
                        gridView.setAdapter(adapter);
                        updateEmptyText();
                        gridView.setOnItemClickListener(flickrClickListener);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    DialogFactory.showNetworkError(ActivityImageUpload.this);
                }
            }
        });
    }


    /**
     * Loads the Picasa album list and shows it with picasaAlbumClickListener; a rejected token
     * clears it and replays the Picasa click.
     */
    private void loadPicasaAlbums() {
        showLoadingDialog();
        PicasaClient.loadAlbums(ActivityImageUpload.this, new ResultCallback() {
            @Override
            public void onResult(boolean success, String result) {
                hideLoadingDialog();
                if (success) {
                    if (result != null && result.startsWith("Token invalid")) {
                        PicasaClient.saveToken(ActivityImageUpload.this, null);
                        onClickPicasa(selectedSourceView);
                        return;
                    }

                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject feed = json.optJSONObject("feed");
                        List<PicasaAlbum> albums = new ArrayList<PicasaAlbum>();

                        if (feed != null) {
                            JSONArray entries = feed.optJSONArray("entry");
                            if (entries != null) {
                                int len = entries.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject album = entries.optJSONObject(i);
                                    if (album != null) {
                                        PicasaAlbum picasaAlbum = new PicasaAlbum(album);
                                        // Albums with zero photos are left out of the list.
                                        if (picasaAlbum.getPhotosCount() != 0) {
                                            albums.add(picasaAlbum);
                                        }
                                    }
                                }
                                setSourcesVisible(false);
                            }
                        }

                        // A late response is dropped if another source was picked meanwhile.
                        if (selectedSourceView.getId() != R.id.image_picassa) {
                            return;
                        }
                        adapter = new PicasaAlbumAdapter(ActivityImageUpload.this, albums);
                        gridView.setAdapter(adapter);
                        updateEmptyText();
                        gridView.setOnItemClickListener(picasaAlbumClickListener);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    log.error("Could not connect to server");
                    DialogFactory.showNetworkError(ActivityImageUpload.this);
                }
            }
        });
    }

    /**
     * Loads the Photobucket album list; it is also where every successful Photobucket
     * re-authorization lands, whether it started at album or photo level.
     */
    private void loadPhotobucketAlbums() {
        showLoadingDialog();
        PhotobucketClient.loadAlbums(ActivityImageUpload.this, new PhotobucketClient.AlbumsCallback() {
            @Override
            public void onResult(boolean success, int code, final ArrayList<PhotobucketAlbum> albums) {
                hideLoadingDialog();
                if (success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Dropped if the user picked another source while the request was
                            // running.
                            if(selectedSourceView.getId() == R.id.image_photobucket) {
                                setSourcesVisible(false);
                                adapter = new PhotobucketAlbumAdapter(ActivityImageUpload.this, albums);
                                gridView.setAdapter(adapter);
                                updateEmptyText();
                                gridView.setOnItemClickListener(photobucketAlbumClickListener);
                            }
                        }
                    });
                } else {
                    Log.d("Photobucket", "StatusCode:" + code);
                    // Codes -1 and 401 authorize and reload this list on success; 200 on a failed
                    // result shows the server error dialog; any other code shows a toast.
                    switch (code) {
                        case -1:
                        case 401:
                            PhotobucketClient.authorize(ActivityImageUpload.this, new ResultCallback() {
                                @Override
                                public void onResult(final boolean success, final String message) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (success) {
                                                dismissDialogs();
                                                loadPhotobucketAlbums();
                                            } else {
                                                AppUtils.showOkDialog(ActivityImageUpload.this, message, null, null);
                                            }
                                        }
                                    });
                                }
                            });
                            break;
                        case 200:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showOkDialog(ActivityImageUpload.this, getString(R.string.photobucket_server_error), null, null);
                                }
                            });
                            break;
                        default:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ActivityImageUpload.this,
                                            getString(R.string.photobucket_error_loading_albums),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                    }
                }
            }
        });
    }

    private void showGridLayout() {
        // Three columns without the search bar, used for every level except the friend list.
        gridView.setNumColumns(3);
        setSearchVisible(false);
    }

    private void showFriendListLayout() {
        // One column with the search bar, used only for the Facebook friend list so it can be
        // filtered.
        gridView.setNumColumns(1);
        setSearchVisible(true);
    }

    private void updateEmptyText() {
        // Shows the empty message when the adapter is an EmptyStateAdapter holding exactly one
        // item; any other adapter type or count hides it. Every adapter swap and refresh calls
        // this.
        if (adapter instanceof EmptyStateAdapter && adapter.getCount() == 1) {
            emptyText.setText(R.string.no_printable_media);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    private Bundle photosToBundle(LinkedHashMap<String, GenericPhoto> selectedPhotos) {
        // Copies the selection into a Bundle keyed by image URL, with each GenericPhoto as a
        // Parcelable; onResume reads it back by the same keys.
        Bundle bundle = new Bundle();
        for (String key : selectedPhotos.keySet()) {
            bundle.putParcelable(key, selectedPhotos.get(key));
        }
        return bundle;
    }

    private void setSelectedSource(View view) {
        // Must run first in every source click, because the loaders compare selectedSourceView's
        // id to decide whether their result still applies.
        if (selectedSourceView != null) {
            selectedSourceView.setSelected(false);
        }
        selectedSourceView = view;
        selectedSourceView.setSelected(true);

        // Clears back history left by the previous source and stops its pending Facebook requests
        // and Photobucket paging, so nothing from it lands in the new grid.
        previousAdapter = null;
        adapterBeforeFriends = null;
        adapterBeforeAlbum = null;
        FacebookClient.cancelRequests();
        photobucketHasMore = false;
        photobucketLoading = false;
        gridView.setOnScrollListener(null);
        showGridLayout();
    }


    private void setupSourceButton(View view, PIOConfig.PhotoSource photoSource) {
        // Turns an inflated source item into the button for one source: sets the view id that
        // loaders and openPendingPhotoSource rely on, the icon, the label and a click handler.
        ImageView image = (ImageView) view.findViewById(R.id.imageview_photo_icon);
        TextView text = (TextView) view.findViewById(R.id.textview_photo_text);
        // Width 0 with weight 1 splits the row evenly among the buttons in it, so three buttons
        // each take a third.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        switch (photoSource) {
            case PHONE:
                view.setId(R.id.image_phone);
                image.setImageResource(R.drawable.icon_phone_60);
                text.setText(R.string.phone);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickPhone(view);
                    }
                });
                break;
            case INSTAGRAM:
                view.setId(R.id.image_instagram);
                image.setImageResource(R.drawable.icon_instagram_60);
                text.setText(R.string.instagram);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickInstagram(view);
                    }
                });
                break;
            case FACEBOOK:
                view.setId(R.id.image_facebook);
                image.setImageResource(R.drawable.icon_facebook_60);
                text.setText(R.string.facebook);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickFacebook(view);
                    }
                });
                break;
            case DROPBOX:
                view.setId(R.id.image_dropbox);
                image.setImageResource(R.drawable.icon_dropbox_60);
                text.setText(R.string.dropbox);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickDropbox(view);
                    }
                });
                break;
            case PICASA:
                view.setId(R.id.image_picassa);
                image.setImageResource(R.drawable.icon_picasa_60);
                text.setText(R.string.picasa);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickPicasa(view);
                    }
                });
                break;
            case FLICKR:
                view.setId(R.id.image_flickr);
                image.setImageResource(R.drawable.icon_flickr_60);
                text.setText(R.string.flickr);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickFlickr(view);
                    }
                });
                break;
            case PHOTOBUCKET:
                view.setId(R.id.image_photobucket);
                image.setImageResource(R.drawable.icon_photobucket_60);
                text.setText(R.string.photobucket);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickPhotobucket(view);
                    }
                });
                break;
            case PRESELECTED:
                view.setId(R.id.image_preselected);
                // The preselected source reuses the phone icon with its own label.
                image.setImageResource(R.drawable.icon_phone_60);
                text.setText(R.string.preselected);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickPreselected(view);
                    }
                });
                break;
            // An unlisted source leaves the item without id, icon or handler.
            default:
                break;
        }
    }

    private void updateCountText(AdapterView<?> parent) {
        // Nothing is written while productId is still 0, which is the case until setupProduct
        // runs.
        if (productId != 0) {
            Resources res = getResources();
            // For metal magnets, prints and professional prints the label shows just the count,
            // such as 5 images; other products show count/limit with the plural form picked by the
            // limit, so 2 chosen of 4 gives "2/4".
            if (productId == PublicConstants.ProductIds.METAL_MAGNETS ||
                    productId == PublicConstants.ProductIds.PRINTS  ||
                    productId == PublicConstants.ProductIds.PROFESSIONAL_PRINTS) {
                picCountText.setText(res.getQuantityString(R.plurals.Images, selectedPhotos.size(),
                        selectedPhotos.size()));
            } else {
                picCountText.setText(res.getQuantityString(R.plurals.Images, this.maxImages,
                        selectedPhotos.size() + "/" + this.maxImages));
            }
        }
        // A non-null parent's adapter is redrawn so selection marks and numbers update.
        if (parent != null) {
            ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Lists a Dropbox folder by URL, where null means the root, keeping only folders and files
     * with thumbnails. When isRootItemExist is true an extra item is put at position 0, which
     * dropboxClickListener treats as back.
     */
    private void loadDropboxFolder(String url, final boolean isRootItemExist) {
        showLoadingDialog();
        Dropbox.sendRequest(this, url, new ResultCallback() {
            @Override
            public void onResult(boolean success, String result) {
                hideLoadingDialog();
                if (success) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String error = json.optString("error");

                        // An error body pops the folder just pushed by the click, so folderStack
                        // keeps matching the folder still on screen, and the error text is shown
                        // as a toast.
                        if (error.length() != 0) {
                            if (!folderStack.isEmpty()) {
                                folderStack.pop();
                            }
                            Toast.makeText(ActivityImageUpload.this, error, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        JSONArray contents = json.optJSONArray("contents");
                        List<DropboxItem> photos = new ArrayList<DropboxItem>();
                        if (contents != null) {
                            int size = contents.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject obj = contents.optJSONObject(i);
                                if (obj != null) {
                                    if (obj.optBoolean("is_dir") || obj
                                            .optBoolean("thumb_exists")) {
                                        photos.add(new DropboxItem(obj));
                                    }
                                }
                            }
                            setSourcesVisible(false);
                            // The back cell is added only when the contents array came back.
                            if (isRootItemExist) {
                                photos.add(0, new DropboxItem(false, false, null, null, null, 0, 0,
                                        false));
                            }
                        }

                        // A late response is dropped if another source was picked meanwhile.
                        if (selectedSourceView.getId() != R.id.image_dropbox) {
                            return;
                        }
                        adapter = new DropboxFolderAdapter(ActivityImageUpload.this, photos,
                                selectedPhotos);
                        gridView.setAdapter(adapter);
                        updateEmptyText();
                        gridView.setOnItemClickListener(dropboxClickListener);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed request is logged and shows the network error dialog; folderStack
                    // is not popped on this path.
                    log.error("Error");
                    DialogFactory.showNetworkError(ActivityImageUpload.this);
                }
            }

        });
    }

    private void setSearchVisible(boolean visible) {
        AppUtils.setViewsVisible(visible, findViewById(R.id.relative_layout_search));
    }

    private void setSourcesVisible(boolean visible) {
        // Hides or shows the whole source button area; loaders hide it once they have content to
        // show.
        AppUtils.setViewsVisible(visible, findViewById(R.id.scrollview_select_photos_from));
    }

    private static boolean isMultiImageProduct(int productId) {
        // Products whose selection every source listener caps at maxImages.
        if (productId == PublicConstants.ProductIds.THICK_PRINTS ||
                productId == PublicConstants.ProductIds.MAGNETGRAM ||
                productId == PublicConstants.ProductIds.COASTERS ||
                productId == PublicConstants.ProductIds.MINIBOOKS ||
                productId == PublicConstants.ProductIds.STICKERBOOKS ||
                productId == PublicConstants.ProductIds.TINYBOOKS) {
            return true;
        }
        return false;
    }

    private void shiftPhotoIndices(int indexOfPhoto) {
        // Closes the gap left by the photo removed at indexOfPhoto by decrementing every higher
        // index in the map: removing index 1 from indices 0, 2 and 3 leaves 0, 1 and 2. The
        // removed entry must already be gone from the map.
        for (Map.Entry<String, GenericPhoto> entry : selectedPhotos.entrySet()) {
            GenericPhoto photo = entry.getValue();
            if (photo.getIndexOfPhoto() > indexOfPhoto) {
                photo.setIndexOfPhoto(photo.getIndexOfPhoto() - 1);
            }
        }
    }

    /**************************************************************************
     * Application Flow
     *************************************************************************/

    private void loadProduct() {
        // The loaded variant is reused only if reuseVariant is set and its SKU matches the
        // intent's PRODUCT_VARIANT_SKU, ignoring case; an edited cart item carries its own product
        // data; otherwise the product is loaded in the background.
        if (reuseVariant && productVariant != null &&
                productVariant.getSku().equalsIgnoreCase(getIntent().getStringExtra
                        ("PRODUCT_VARIANT_SKU"))) {
            setupProduct();
        } else if (cartItem != null) {
            setupProduct();
        } else {
            // The background load fetches product, variant and build options, then runs
            // setupProduct on the UI thread.
            AppUtils.runInBackground(new ImageUploadLoadRunnable(this));
        }
    }

    public void startNextScreen() {
        // Routes by product: supported products go to the customize screen, print products to the
        // sticker-book screen, and coasters by type, 4 to the sticker-book screen and 1 to
        // customize. Any other product or coaster type leaves intent null and nothing happens; an
        // empty selection only shows a toast.
        if (!selectedPhotos.isEmpty()) {
            Intent intent = null;

            if (AppUtils.isSupportedProduct(productId)) {
                intent = new Intent(this, ActivityCustomizeProduct.class);

            } else if (AppUtils.isPrintProduct(productId)) {
                intent = new Intent(this, ActivityStickerBook.class);

            } else if (productId == PublicConstants.ProductIds.COASTERS) {
                int coasterType;
                if (cartItem != null) {
                    coasterType = cartItem.getProductType();
                } else {
                    coasterType = getIntent().getIntExtra("PRODUCT_COASTERS_TYPE", Constants.DEFAULT_COASTERS_TYPE);
                }
                if (coasterType == 4) {
                    intent = new Intent(this, ActivityStickerBook.class);
                } else if (coasterType == 1) {
                    intent = new Intent(this, ActivityCustomizeProduct.class);
                }
            }

            if (intent != null) {
                // Clear-top and single-top make an existing instance of the target screen receive
                // this intent instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Copies all of this screen's extras first, then overrides product id, SKU and the
                // photo bundle with the resolved values.
                intent.putExtras(getIntent());
                intent.putExtra("PRODUCT_ID", productId);
                intent.putExtra("PRODUCT_VARIANT_SKU", productVariant.getSku());
                intent.putExtra(PHOTOS, photosToBundle(selectedPhotos));
                // The result comes back in onActivityResult under REQUEST_CODE_LOAD.
                startActivityForResult(intent, REQUEST_CODE_LOAD);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                // When a cart item is being edited this screen finishes at once instead of waiting
                // for the result.
                if (cartItem != null) {
                    finish();
                }
            }
        } else {
            Toast.makeText(this, "Please select at least one image", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful result from the next screen is passed up, and this screen closes so
        // the chain unwinds to its caller.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_LOAD && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        // Unwinds one level. In Dropbox it pops folderStack and reloads the parent, or the root
        // when the stack empties; elsewhere it restores, in this order, the friend's album list,
        // the friend list, or the saved top level, and leaves only when none is saved.
        if (adapter instanceof DropboxFolderAdapter) {
            // At the Dropbox root there is no folder to return to, so the screen itself goes back.
            if (folderStack.empty()) {
                super.onBackPressed();
                return;
            }

            folderStack.pop();
            if (folderStack.empty()) {
                // Back to the root, loaded without a back cell.
                loadDropboxFolder(null, false);
            } else {
                loadDropboxFolder(folderStack.peek(), true);
            }

        } else {
            // Stops pending Facebook requests and Photobucket paging before switching adapters, so
            // a late response cannot refill the level being left.
            FacebookClient.cancelRequests();
            photobucketHasMore = false;
            photobucketLoading = false;
            gridView.setOnScrollListener(null);

            if (adapterBeforeAlbum != null) {
                adapter = adapterBeforeAlbum;
                adapterBeforeAlbum = null;
                showGridLayout();
                gridView.setAdapter(adapter);
                updateEmptyText();
                gridView.setOnItemClickListener(facebookSetClickListener);
            } else if (adapterBeforeFriends != null) {
                adapter = adapterBeforeFriends;
                adapterBeforeFriends = null;
                showFriendListLayout();
                gridView.setAdapter(adapter);
                updateEmptyText();
                gridView.setOnItemClickListener(facebookFriendClickListener);
            } else if (previousAdapter == null) {
                // With no history left, an edited cart item goes forward to the next screen
                // instead of back.
                if (cartItem != null) {
                    startNextScreen();
                } else {
                    super.onBackPressed();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            } else {
                adapter = previousAdapter;
                previousAdapter = null;

                // One column means the friend list was showing; the restored album level needs the
                // three-column grid.
                if (gridView.getNumColumns() == 1) {
                    showGridLayout();
                }

                gridView.setAdapter(adapter);
                updateEmptyText();

                // The click listener is chosen by adapter type; an adapter of any other type is
                // restored without changing the listener.
                if (adapter instanceof AlbumGridAdapter) {
                    gridView.setOnItemClickListener(phoneAlbumClickListener);
                } else if (adapter instanceof FacebookAlbumAdapter) {
                    gridView.setOnItemClickListener(facebookAlbumClickListener);
                } else if (adapter instanceof PicasaAlbumAdapter) {
                    gridView.setOnItemClickListener(picasaAlbumClickListener);
                } else if (adapter instanceof PhotobucketAlbumAdapter) {
                    gridView.setOnItemClickListener(photobucketAlbumClickListener);
                }
            }
        }
    }

    /**************************************************************************
     * Handlers
     *************************************************************************/

    @Override
    public void onClickClearText(View view) {
        searchEdit.setText("");
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    public void onClickDropbox(View view) {
        // Selects Dropbox, shows a notice, and lists the root folder, linking the account first
        // when needed; the load after linking runs only if Dropbox is still selected.
        Analytics.getInstance(this).track(
                new AnalyticsEvent("Photo Sources",
                        "Photosource - Dropbox", "Photosource - Dropbox",0L));
        setSelectedSource(view);
        DialogFactory.showNotice(this, getString(R.string.drop_box_notification, getString(R.string.dropbox)));

        authRetryCount = 0;
        // A fresh stack per click, so every visit starts at the root without a back cell.
        folderStack = new Stack<String>();
        if (Dropbox.isLinked(this)) {
            loadDropboxFolder(null, false);
        } else {
            Dropbox.start(ActivityImageUpload.this, new ResultCallback() {
                @Override
                public void onResult(boolean success, String result) {
                    if (success) {
                        if (selectedSourceView.getId() == R.id.image_dropbox) {
                            dismissDialogs();
                            loadDropboxFolder(null, false);
                        }
                    } else {
                        DialogFactory.showNetworkError(ActivityImageUpload.this);
                    }
                }
            });
        }
    }

    public void onClickFacebook(View view) {

        // Selects Facebook and loads the user's own albums ("me") with facebookAlbumClickListener;
        // the adapter gets true here where a friend's album list passes false.
        Analytics.getInstance(this).track(
                new AnalyticsEvent("Photo Sources",
                        "Photosource - Facebook", "Photosource - Facebook",0L));
        setSelectedSource(view);
        showLoadingDialog();
        // Resets FacebookClient's static retry counter for this click.
        FacebookClient.retryCount = 0;
        FacebookClient.loadAlbums(this, "me", new ResponseCallback<String>() {
            @Override
            public void onResult(boolean success, boolean hasData, int error, String data) {
                hideLoadingDialog();
                if (success) {
                    if (hasData) {
                        setSourcesVisible(false);
                        // A late response is dropped if another source was picked meanwhile.
                        if (selectedSourceView.getId() != R.id.image_facebook) {
                            return;
                        }
                        dismissDialogs();
                        adapter = new FacebookAlbumAdapter(ActivityImageUpload.this, FacebookClient.albums, true);
                        gridView.setAdapter(adapter);
                        updateEmptyText();
                        gridView.setOnItemClickListener(facebookAlbumClickListener);
                    } else if (error != -1) {
                        DialogFactory.showNotice(ActivityImageUpload.this, data);
                    }
                }
            }
        });
    }

    public void onClickFlickr(View view) {
        // Selects Flickr and loads its photos, linking the account first when needed; the load
        // after linking runs only if Flickr is still selected.
        Analytics.getInstance(this).track(
                new AnalyticsEvent("Photo Sources",
                        "Photosource - Flickr", "Photosource - Flickr",0L));
        setSelectedSource(view);

        authRetryCount = 0;
        if (Flickr.isLinked(this)) {
            loadFlickrPhotos();
        } else {
            Flickr.start(ActivityImageUpload.this, new ResultCallback() {
                @Override
                public void onResult(boolean success, String result) {
                    if (success) {
                        if (selectedSourceView.getId() == R.id.image_flickr) {
                            dismissDialogs();
                            loadFlickrPhotos();
                        }
                    } else {
                        DialogFactory.showNetworkError(ActivityImageUpload.this);
                    }
                }
            });
        }
    }

    @Override
    public void onClickHelp(View view) {
        // Picks a help text by product group; a product in none of the groups gets a null message.
        String title = getString(R.string.select_photos_title);
        String message = null;
        if (this.productId == PublicConstants.ProductIds.CANVAS_WRAPS) {
            message = getString(R.string.help_select_photos_canvas);
        } else if (this.productId == PublicConstants.ProductIds.METAL_MAGNETS) {
            message = getString(R.string.help_select_photos_metal_magnets);
        } else if (this.productId == PublicConstants.ProductIds.TINYBOOKS ||
                this.productId == PublicConstants.ProductIds.MINIBOOKS ||
                this.productId == PublicConstants.ProductIds.MAGNETGRAM ||
                this.productId == PublicConstants.ProductIds.MOUSEPADS ||
                this.productId == PublicConstants.ProductIds.COASTERS ||
                this.productId == PublicConstants.ProductIds.FLAT_CARDS ||
                this.productId == PublicConstants.ProductIds.WALL_CALENDARS ||
                this.productId == PublicConstants.ProductIds.STICKERBOOKS ||
                this.productId == PublicConstants.ProductIds.THICK_PRINTS) {
            // The product name fills the format here; the second group's text takes it three
            // times.
            message = getString(R.string.help_select_photos_general, product.getName());
        } else if ( this.productId == PublicConstants.ProductIds.ACRYLIC_PRINTS ||
                this.productId == PublicConstants.ProductIds.FRAMED_PRINTS ||
                this.productId == PublicConstants.ProductIds.ACRYLIC_BLOCKS ||
                this.productId == PublicConstants.ProductIds.WOOD_PRINTS ||
                this.productId == PublicConstants.ProductIds.WOVEN_BLANKETS ||
                this.productId == PublicConstants.ProductIds.TABLET_CASES ||
                this.productId == PublicConstants.ProductIds.SHOWER_CURTAINS ||
                this.productId == PublicConstants.ProductIds.PHONE_CASES ||
                this.productId == PublicConstants.ProductIds.FLEECE_BLANKETS ||
                this.productId == PublicConstants.ProductIds.EVERYTHING_BAGS ||
                this.productId == PublicConstants.ProductIds.THROW_PILLOWS ||
                this.productId == PublicConstants.ProductIds.METAL_PRINTS ||
                this.productId == PublicConstants.ProductIds.PROFESSIONAL_PRINTS ||
                this.productId == PublicConstants.ProductIds.DOG_BEDS ||
                this.productId == PublicConstants.ProductIds.CANVAS_POSTERS ||
                this.productId == PublicConstants.ProductIds.CANVAS_MINIS ||
                this.productId == PublicConstants.ProductIds.TOTE_BAGS) {
            message = getString(R.string.help_select_photos_general_2,
                    product.getName(), product.getName(), product.getName());
        }

        DialogFactory.showHelp(this, message, title);
    }

    public void onClickInstagram(View view) {

        // Selects Instagram and loads its photos, linking the account first when needed; the load
        // after linking runs only if Instagram is still selected.
        Analytics.getInstance(this).track(
                new AnalyticsEvent("Photo Sources",
                        "Photosource - Instagram", "Photosource - Instagram",0L));
        setSelectedSource(view);

        authRetryCount = 0;
        if (Instagram.isLinked(this)) {
            loadInstagramPhotos();
        } else {
            Instagram.start(ActivityImageUpload.this, new ResultCallback() {
                @Override
                public void onResult(boolean success, final String result) {
                    if (success) {
                        if (selectedSourceView.getId() == R.id.image_instagram) {
                            dismissDialogs();
                            loadInstagramPhotos();
                        }
                    } else {
                        // The login failure text is shown on the UI thread in a notice.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogFactory.showNotice(ActivityImageUpload.this, result);
                            }
                        });
                    }
                }

            });
        }
    }

    public void onClickNext(View view) {
        // For supported products and coasters, fewer than maxImages asks for confirmation first:
        // with 3 of 4 chosen the dialog compares "3 images" with "4 images" and offers to continue
        // with 3. Other products, or a full selection, go straight on.
        if (selectedPhotos.size() < maxImages) {
            if (AppUtils.isSupportedProduct(productId) ||
                    productId == PublicConstants.ProductIds.COASTERS) {
                Resources res = getResources();
                String selectedCount = res.getQuantityString(R.plurals.images,
                        selectedPhotos.size(), selectedPhotos.size());
                String maxCount = res.getQuantityString(R.plurals.images, maxImages, maxImages);

                String message = getString(R.string.less_photos, selectedCount, maxCount);
                String button = getString(R.string.continue_with, selectedCount);
                DialogFactory.showConfirm(this, Html.fromHtml(message), button, new ConfirmDialog.Callback() {
                    @Override
                    public void onResult(boolean yes) {
                        if (yes) {
                            startNextScreen();
                        }
                    }
                });
                return;
            }
        }
        startNextScreen();
    }

    public void onClickPhone(View view) {
        // Selects the phone gallery; albums are read on the calling thread, so the grid is set
        // right away without a late-response check.
        Analytics.getInstance(this).track(
                new AnalyticsEvent("Photo Sources",
                        "Photosource - Phone", "Photosource - Phone",0L));
        setSelectedSource(view);

        setSourcesVisible(false);
        adapter = new AlbumGridAdapter(ActivityImageUpload.this, loadPhoneAlbums());
        gridView.setAdapter(adapter);
        updateEmptyText();
        gridView.setOnItemClickListener(phoneAlbumClickListener);
    }

    public void onClickPhotobucket(View view) {
        // Selects Photobucket and loads its album list, which authorizes first when the service
        // answers with -1 or 401.
        Analytics.getInstance(this).track(
                new AnalyticsEvent("Photo Sources",
                        "Photosource - Photobucket", "Photosource - Photobucket",0L));
        setSelectedSource(view);

        loadPhotobucketAlbums();
    }

    public void onClickPicasa(View view) {
        // Shows the same notice string as Dropbox with the Picasa name filled in, then loads
        // albums or authorizes first; the load after authorizing runs only if Picasa is still
        // selected.
        Analytics.getInstance(this).track(
                new AnalyticsEvent("Photo Sources",
                        "Photosource - Picasa", "Photosource - Picasa",0L));
        setSelectedSource(view);

        DialogFactory.showNotice(this, getString(R.string.drop_box_notification, getString(R.string.picasa)));
        authRetryCount = 0;
        if (PicasaClient.isLoggedIn(this)) {
            loadPicasaAlbums();
        } else {
            PicasaClient.authorize(ActivityImageUpload.this, new ResultCallback() {
                @Override
                public void onResult(boolean success, String result) {
                    if (success) {
                        if (selectedSourceView.getId() == R.id.image_picassa) {
                            dismissDialogs();
                            loadPicasaAlbums();
                        }
                    } else {
                        log.error("Could not authorize Picasa");
                        DialogFactory.showNetworkError(ActivityImageUpload.this);
                    }
                }
            });
        }
    }

    public void onClickPreselected(View view) {
        // Selects the preselected set, which needs no network load.
        setSelectedSource(view);
        showPreselectedPhotos();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Binds views, builds up to six source buttons from config, wires the friend search and
        // collects preselected URIs; the selection itself is built later in onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_upload);

        gridView = (GridViewAnim) findViewById(R.id.gridview_photos);
        emptyText = (TextView) findViewById(R.id.textview_empty);
        picCountText = (TextViewFontLight) findViewById(R.id.textview_pic_num);

        setSourcesVisible(true);
        if (PIO.getConfig().getPhotoSources() != null && PIO.getConfig().getPhotoSources().size() > 0) {
            //regroup sources. max 6 sources.
            LinearLayout dummy1 = (LinearLayout) findViewById(R.id.dummy_1);
            LinearLayout dummy2 = (LinearLayout) findViewById(R.id.dummy_2);

            dummy1.removeAllViews();
            dummy2.removeAllViews();

            // Fewer than four sources fit in the first row, so the second row is hidden.
            if(PIO.getConfig().getPhotoSources().size() < 4) {
                dummy2.setVisibility(View.GONE);
            }

            int firstIterate = 0;
            int secondIterate = 0;
            // Sources past the sixth are ignored. The split is 1 to 3 in row one alone, 4 as 2+2,
            // 5 as 3+2 and 6 as 3+3.
            int sourceCount = PIO.getConfig().getPhotoSources().size();
            if (sourceCount > 6) {
                sourceCount = 6;
            }
            switch (sourceCount) {
                case 1:
                    firstIterate = 1;
                    break;
                case 2:
                    firstIterate = 2;
                    break;
                case 3:
                    firstIterate = 3;
                    break;
                case 4:
                    firstIterate = 2;
                    secondIterate = 2;
                    break;
                case 5:
                    firstIterate = 3;
                    secondIterate = 2;
                    break;
                case 6:
                    firstIterate = 3;
                    secondIterate = 3;
                    break;
            }

            // Buttons follow config order: row one takes the first firstIterate sources and row
            // two continues from there, so with 5 sources row two gets the fourth and fifth.
            for (int i = 0; i < firstIterate; i++) {
                View sourceView = inflater.inflate(R.layout.item_photo_source, dummy1, false);
                setupSourceButton(sourceView, PIO.getConfig().getPhotoSources().get(i));
                dummy1.addView(sourceView);
            }

            for (int i = 0; i < secondIterate; i++) {
                View sourceView = inflater.inflate(R.layout.item_photo_source, dummy2, false);
                setupSourceButton(sourceView, PIO.getConfig().getPhotoSources().get(i + firstIterate));
                dummy2.addView(sourceView);
            }

            // The default source is applied after the product is resolved, in openPendingPhotoSource,
            // because the source loaders need selectedPhotos and maxImages.
            pendingPhotoSource = PIO.getConfig().getDefaultPhotoSource();

        }


        searchEdit = (EditText) findViewById(R.id.edittext_search1);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters only while the friend list is shown; typing at any other level has no
                // effect.
                if (gridView.getAdapter() instanceof FilterableFriendAdapter) {
                    ((FilterableFriendAdapter) gridView.getAdapter()).getFilter().filter(s);
                }
            }
        });

        preselectedPhotos = new LinkedHashMap<String, GenericPhoto>();

        // Each valid URI becomes a photo with itself as image and thumbnail and an index equal to
        // the map size at that point, so three valid URIs get 0, 1 and 2.
        if(AppUtils.isNotEmpty(PIO.getConfig().getImageUris())) {

            for(String uri : PIO.getConfig().getImageUris()) {

                if(UriHelper.isValid(uri)) {

                    preselectedPhotos.put(uri, new GenericPhoto(uri, uri, 0, 0, 160, preselectedPhotos.size()));
                }
            }
        }
    }

    /**
     * This is called for activities that set launchMode to "singleTop" in
     * their package, or if a client used the FLAG_ACTIVITY_SINGLE_TOP flag
     * when calling startActivity.
     * If such a launched activity explicitly finishes itself, then the system
     * will launch a new instance of that activity in response to another such
     * intent.
     * But if it does not explicitly finish itself, then during the next
     * intent launch, the system will route that intent through
     * this callback, rather than creating a new instance.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The new intent may name another variant, so the next loadProduct must not reuse the
        // loaded one.
        reuseVariant = false;
    }

    @Override
    protected void onPause() {
        // Cancels pending Facebook requests and the lifecycle helper, then saves the selection
        // into this screen's intent under PHOTOS so onResume can rebuild it.
        FacebookClient.cancelRequests();

        super.onPause();
        if (lifecycleHelper != null) {
            lifecycleHelper.cancel();
        }
        getIntent().putExtra(PHOTOS, photosToBundle(selectedPhotos));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a cart item set or cleared elsewhere takes effect here.
        cartItem = CartHolder.editingItem;

        // A new map each resume, rebuilt from the bundle saved in onPause or sent with the intent.
        selectedPhotos = new LinkedHashMap<String, GenericPhoto>();
        Bundle bundle = getIntent().getBundleExtra(PHOTOS);
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                selectedPhotos.put(key, (GenericPhoto) bundle.getParcelable(key));
            }
        }
        // Preselected photos join the selection once, before any selection has been saved; after
        // that the user's selection stands.
        if (bundle == null) {
            selectedPhotos.putAll(preselectedPhotos);
        }
        // Must come last: setupProduct hands the new selectedPhotos map to the adapter on screen
        // and may open the default source, both of which need the map and cart item set above.
        loadProduct();
    }



}
