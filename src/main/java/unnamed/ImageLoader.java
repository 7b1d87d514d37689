/*
 * Loads bitmaps from local files, content URIs or HTTP URLs, downscaled by a power-of-two sample
 * size, and shows them in MyImageView instances. The display entry points set a placeholder and
 * tag the view with its path, then check the in-memory BitmapCache. On a miss they submit a task
 * to a shared fixed thread pool, post the result to the main thread, and apply it only if the
 * view's tag still matches. The load path runs load, then loadInternal: it checks a disk-cache
 * file, picks a loader by auth type, writes the result back to disk as PNG, and load then stores
 * it in BitmapCache. Shared static state is the executor, the map of pending Futures per view, the
 * lazily created DiskCache and a Handler on the main looper.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import print.io.imageloader.MyImageView;
import print.io.network.RestClient;

public class ImageLoader {
	private static int cpuCount = Runtime.getRuntime().availableProcessors();
	/**
	 * Leaves one core free, so 4 cores give 3 workers; a single core gives 0, which the static
	 * block raises to 1.
	 */
	private static int THREAD_COUNT = cpuCount - 1;
	private static ExecutorService executor;
	/**
	 * Holds the Future of the latest background load per view, so a later display call on the same
	 * view can cancel it.
	 */
	private static HashMap<MyImageView,Future<?>> pendingRequests;
	/**
	 * Stays null until getDiskCache first runs, so getCachedBitmap returns null before any caching
	 * load has happened.
	 */
	private static DiskCache diskCache;
	private static Handler mainHandler;
	/**
	 * Receives true only when a bitmap was actually set on the view, from memory or from a
	 * finished load; every failure, empty path or interruption reports false.
	 */
	public interface CompletionListener { void onComplete(boolean success); }
	static {
		// Executors.newFixedThreadPool rejects a thread count of 0, so the pool size is raised to
		// at least one.
		if (THREAD_COUNT==0)
			THREAD_COUNT=1;
		executor = Executors.newFixedThreadPool(THREAD_COUNT);
		pendingRequests = new HashMap<MyImageView,Future<?>>();
		// Bound to the main looper so posted runnables touch views on the UI thread.
		mainHandler = new Handler(Looper.getMainLooper());
	}

	//reads only the image bounds and halves the size until it fits the requested dimensions
	private static int computeSampleSize(InputStream stream, int reqWidth, int reqHeight) throws Exception {
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    // In bounds-only mode decodeStream returns no bitmap and only fills outWidth and
	    // outHeight, which stay -1 when the header can't be read.
	    options.inJustDecodeBounds = true;
	    try {
	    	BitmapFactory.decodeStream(stream, null, options);
		    stream.close();
	    } catch (IOException e) {
	    	throw new Exception("Error: An error has occured while getting scale of an image");
	    }
	    int outHeight = options.outHeight;
	    int outWidth = options.outWidth;
	    int inSampleSize=1;
	    // With no positive target the bounds are never checked, so unreadable data still yields 1
	    // here and fails later in decodeSampled.
	    if (reqWidth > 0 || reqHeight > 0) {
		    if (outWidth == -1 || outHeight == -1) {
		    	throw new Exception("Error: An error has occured while getting scale of an image");
		    }
		    while ((outWidth/2>reqWidth)||(outHeight/2>reqHeight)) { 
	    		outWidth /= 2; 
	    		outHeight /= 2; 
	    		inSampleSize *= 2; 
	    	}
		    // Only logs; factors of 8 and above pass through unchanged.
		    if (inSampleSize>4)
		    	Log.w("NewBitmapManager","Warning: scale is "+String.valueOf(inSampleSize));
	    }
	    return inSampleSize;
	}

	/**
	 * Returns null on any decode failure instead of throwing, and closes the stream it was given.
	 */
	private static Bitmap decodeSampled(InputStream stream, int inSampleSize) {
		Bitmap photo = null;
		try {
	        BitmapFactory.Options options = new BitmapFactory.Options();
	       	options.inSampleSize = inSampleSize; //Setting the sample size
	       	photo = BitmapFactory.decodeStream(stream,null,options); //stream must already contain bitmap data
		    stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return photo;
	}
	
	/**
	 * Decodes the cache file at full size and records a sample size of 1, because the file already
	 * holds the downscaled bitmap written by loadInternal.
	 */
	private static CachedBitmap loadFromFile(Context context, File file) throws FileNotFoundException {
	    FileInputStream stream = new FileInputStream(file);
	    Bitmap bitmap;
	    try {
	    	bitmap = BitmapFactory.decodeStream(stream);
	    } finally {
		    try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    if (bitmap!=null) {
	    	return new CachedBitmap(context.getResources(),bitmap,1,file.getAbsolutePath());
	    } else {
	    	Log.e("NewBitmapManager","DECODER RETURNED null FOR decodeFileFromCache:"+file.getAbsolutePath());
	    	return null;
	    }
	}

	/**
	 * Reads only the disk cache and never the source. It returns null when the cache isn't created
	 * yet, the file is missing or it can't be decoded.
	 */
	public static CachedBitmap getCachedBitmap(Context context, String filepath) {
	    CachedBitmap cached=null;
	    if (diskCache!=null) {
		    File file = diskCache.getFile(filepath);
		    if (file.exists()) {
				try {
					cached = loadFromFile(context,file);
				} catch (FileNotFoundException e) {
					return null;
				}
		    }
	    }
		return cached;
	}
	
	/**
	 * Runs synchronously with auth type 0 and caching on, using maxWidth for both dimensions; for
	 * a URL this does network I/O on the calling thread.
	 */
	public static CachedBitmap loadImage(Context context, String filepath,int maxWidth) {
		return load(context,filepath,false,maxWidth,maxWidth,true,0,null);
	}
	
	private static CachedBitmap loadImageSafe(Context context, String filepath, int maxWidth, int maxHeight) { //this is an internal function to safely load an image from the local disk. It catches OOM exceptions
		// Catching OutOfMemoryError makes a too-large image come back as null instead of ending
		// the thread.
		if (filepath==null)
			return null;
		CachedBitmap cached = null;
		try {
			cached = loadLocal(context,filepath,maxWidth,maxHeight);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Log.e("NewBitmapManager","OOME!");
			System.gc();
		}
		return cached;
	}

	private static CachedBitmap loadInternal(Context context, String filepath, boolean refresh, int maxWidth, int maxHeight, boolean cache, int authType, OAuthCredentials auth) {
		// With cache false, diskCache may stay null and file stays null, so both the lookup and
		// the write-back below are skipped.
		if (cache)
			diskCache = getDiskCache(context); //If the class is initialized, this will simply return a reference.
		CachedBitmap cached=null;
		File file=null;
		    if (filepath!=null) {
				try {
					if (cache) {
				    	// The cache file is keyed by the path as passed in, before any content-URI
				    	// resolution below.
				    	file = diskCache.getFile(filepath);
				    	if (file.exists()) {
				    		cached = loadFromFile(context,file);
				    	}
					}
					// A disk hit returns before any source access, and load still puts it into
					// BitmapCache.
					if (cached!=null) {
						return cached;
					} else {
						// Content URIs and file paths only take this path when no auth type was
						// given; a content URI is turned into a file path, and both are read as a
						// local file.
						if (authType==0 && UriHelper.isContentUri(filepath)) { //content URIs are resolved to a local path and loaded from disk (3)
							// Example: a content URI with type 0 becomes a resolved path and type
							// 3, a path starting with "/" becomes type 3, and an http URL keeps
							// type 0. With types 1 or 2, local paths are never detected and go to
							// the network loaders.
							authType = 3;
							filepath = UriHelper.resolvePath(context, Uri.parse(filepath));
						} else if (authType==0 && filepath.startsWith("/")) {
							authType = 3;
						}
						// Type 0 and any unrecognised value fall to the plain HTTP download.
						switch(authType) {
						default: cached = downloadImage(context,filepath,maxWidth,maxHeight); break;
						case 1: cached = downloadAuthenticated(context,filepath,maxWidth,maxHeight,auth); break;
						case 2: cached = downloadPhotobucket(context,filepath,maxWidth,maxHeight); break;
						case 3: cached = loadImageSafe(context,filepath,maxWidth,maxWidth); break; //maxWidth is used for both dimensions here
						}
						//write the loaded image to the disk cache
						if ((cached!=null)&&(cache)) {
			    	    	OutputStream fOut;
			    	    	try {
			    	    		fOut = new FileOutputStream(file);
			    	           	cached.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fOut);
			    	           	fOut.close();
			    	    	} catch (FileNotFoundException e) {
			    	    		e.printStackTrace();
							} catch (IOException e) {
			    	    		e.printStackTrace();
			    	    	}
						}
					}
				} catch (FileNotFoundException e) {
					Log.w("NewBMresponse","FileNotFound: "+e);
					e.printStackTrace();
				} catch (MalformedURLException e) {
					Log.e("NewBMresponse","MalformedURLException: "+e);
				} catch (IOException e) {
					Log.e("NewBMresponse","IOException: "+e);
					e.printStackTrace();	
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Log.e("NewBMresponse","OOME!");
					System.gc();
				}
		    }
		    return cached;
	}
	
	/**
	 * Types 1 and 2 pass through, and any other value becomes 0; credentials reach loadInternal
	 * only for type 1.
	 */
	public static CachedBitmap load(Context context, String filepath, boolean refresh, int maxWidth, int maxHeight, boolean cache, int authType, OAuthCredentials auth) {
			CachedBitmap cached=null;
			switch(authType) {
				case 1: cached = loadInternal(context,filepath,refresh,maxWidth,maxHeight,cache,1,auth); break;
				case 2: cached = loadInternal(context,filepath,refresh,maxWidth,maxHeight,cache,2,null); break;
				case 0:
				default: cached = loadInternal(context,filepath,refresh,maxWidth,maxHeight,cache,0,null); break; 
			}
			// Stored under the unmodified filepath, the same key the display methods look up.
			if (cached!=null)
				BitmapCache.putBitmap(filepath,cached);
			return cached;
	}
	
	/**
	 * Only spaces are encoded, so "a b.png" becomes "a%20b.png" and every other character stays as
	 * is.
	 */
	private static String encodeSpaces(String str) {
		return str.replace(" ", "%20");
	}
	
	public static DiskCache getDiskCache(Context context) {
		// Created on first call and reused afterwards; the field is shared with loadInternal and
		// getCachedBitmap.
		if (diskCache==null)
			diskCache = new DiskCache(context);
		return diskCache;
	}
	
	/**
	 * Skips both caches and decodes the path locally on the pool. The listener runs on the pool
	 * thread, or on the caller's thread when the path is null or the pool rejects the task.
	 */
	public static void loadAsync(final Context context, final String filepath, final int maxWidth, final BitmapCallback listener) {
		if (filepath!=null) {
			try {
				executor.submit(new Runnable() {
					public void run() {
						CachedBitmap loaded = loadImageSafe(context,filepath,maxWidth,maxWidth);
						if (listener!=null)
							listener.onLoaded(loaded,sampleSizeOf(loaded));
					}
				});
			} catch (RejectedExecutionException e) {
				e.printStackTrace();
				if (listener!=null)
					listener.onLoaded(null,sampleSizeOf(null));
			}
			return;
		}
		if (listener!=null)
			listener.onLoaded(null,sampleSizeOf(null));
	}
	
	public static void display(Context context, String filepath, MyImageView img, int placeholderImageResId, int maxWidth, final CompletionListener listener) {
		// Passes no scale types, so both image and placeholder keep the view's current scale type.
		display(context,filepath,img,null,placeholderImageResId,null,maxWidth,listener);
	}

	public static void display(Context context, String filepath, MyImageView img, int placeholderImageResId, int maxWidth, OAuthCredentials auth, final CompletionListener listener) {
		// Goes through displayInternal with auth type 1, so the disk cache and credentials are
		// used.
		display(context,filepath,img,null,placeholderImageResId,null,maxWidth,auth,listener);
	}
	
	/**
	 * Unlike displayInternal, loads only through loadImageSafe, so it bypasses the disk cache and
	 * auth handling and only checks and fills BitmapCache.
	 */
	public static void display(Context context, String filepath, MyImageView img, ImageView.ScaleType imgScaleType, int placeholderImageResId, ImageView.ScaleType placeholderScaleType, int maxWidth, final CompletionListener listener) {
    	//cancel a pending operation that uses this ImageView
    	Future<?> req = pendingRequests.get(img);
    	if (req!=null) {
    		// cancel returns false when the earlier task has already finished, and the placeholder
    		// is shown at once; after a successful cancel it is set further down on a cache miss.
    		boolean cancelled = req.cancel(true);
    		if (!cancelled && placeholderImageResId!=0) {
		    	if (placeholderScaleType!=null) {
		    		img.setScaleType(placeholderScaleType);
		    	}
		    	img.setImageResource(placeholderImageResId);
	    	}
	    	pendingRequests.remove(img);
    	}
    	CachedBitmap cached = BitmapCache.getBitmap(filepath);
    	if (cached==null) {
    		BitmapCache.removeBitmap(filepath);
    	}
    	// A memory hit is applied synchronously on the caller's thread, and the listener gets true
    	// before returning.
    	if (cached!=null) {
    		if (imgScaleType!=null) {
	    		img.setScaleType(imgScaleType);
	    	}
    		img.setImageDrawable(cached);
			img.setTag(filepath); //a flag to determine whether or not an imageview still needs its image, or to prevent it from getting another image
	     	if (listener!=null)
	    		listener.onComplete(true);
			return;
    	}
    	if (placeholderImageResId!=0) {
	    	if (placeholderScaleType!=null) {
	    		img.setScaleType(placeholderScaleType);
	    	}
			img.setImageResource(placeholderImageResId);
    	}
    	
    	img.setTag(filepath); //the result is applied only while the view still wants this path
    	
    	Thread t = new Thread() {
    		public void run() { //load in background
    			// Each dimension is limited by maxWidth; a successful result goes into BitmapCache
    			// so the next display of this path is served from memory.
    			final CachedBitmap loaded = loadImageSafe(context,filepath,maxWidth,maxWidth);
    			if (loaded!=null)
    				BitmapCache.putBitmap(filepath,loaded);

    			// Thread.interrupted checks the pool worker running this code, which cancel(true)
    			// interrupts, and it also clears that flag.
    			final boolean interrupted = this.interrupted();
    			if (interrupted) {
    				if (listener!=null)
        				listener.onComplete(false);
    			} else if (img!=null) {
    				// Used only as a Runnable posted to the main looper and never started, so join
    				// below returns at once and the worker doesn't wait for the view update.
    				Thread u = new Thread() {
    					public void run() {
    			    		if (interrupted) {
    				    		if (listener!=null)
    				    			listener.onComplete(false);
    				    		return;
    			    		}
        					// A view reused for another path since then keeps what it shows now.
        					if (filepath==null ? img.getTag()==null : filepath.equals(img.getTag())) {
        						// A failed load puts the placeholder back, but only while the view
        						// still wants this path.
        						if (loaded==null)
        							img.setImageResource(placeholderImageResId);
        						else {
        							img.setImageDrawable(loaded);
        							img.setTag(filepath); //a flag to determine whether or not an imageview still needs its image
        						}
        					}
        			    	if (listener!=null)
        			    		listener.onComplete((loaded!=null));
    						
						// Removed on the main thread after the result is applied, so a display
						// call made later finds no stale Future.
						pendingRequests.remove(img);
    					}
    				};
    				mainHandler.post(u);
    				try {
						u.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
    			} else {
    				if (listener!=null)
        				listener.onComplete(false);
    				// Without a view there is nothing to update, so only the listener is told of
    				// failure.
    				pendingRequests.remove(img);
    			}
        	} 
    	};
		try {
			// The Thread object is submitted as a plain Runnable, so its run executes on a pool
			// worker. On rejection no Future is stored and the listener is never called.
			Future<?> f = executor.submit(t);
			pendingRequests.put(img,f);
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
		}
    }
	
	public static void display(Context context, String filepath, MyImageView img, ImageView.ScaleType imgScaleType, int placeholderImageResId, ImageView.ScaleType placeholderScaleType, int maxWidth, OAuthCredentials auth, final CompletionListener listener) {
		// The width limit is passed for both dimensions, with caching enabled and auth type 1.
		displayInternal(context,filepath,false,img,imgScaleType,placeholderImageResId,placeholderScaleType,maxWidth,maxWidth,true,listener,1,auth);
	}

	/**
	 * Handles every auth type with memory and disk caching, optional forced refresh and a loading
	 * view shown while the background load runs.
	 */
	private static void displayInternal(Context context, String filepath, boolean refresh, final MyImageView img, ImageView.ScaleType imgScaleType, int placeholderImageResId, ImageView.ScaleType placeholderScaleType, int maxWidth, int maxHeight, boolean caching, final CompletionListener listener, final int authType, final OAuthCredentials auth) {
//
//  	filepath - remote URL or local path
//		imgScaleType - scale type of the desired image
//		placeholderImageResId - resource ID of placeholder image
//		placeholderScaleType - scale type of placeholder image
//		maxWidth - usually same for width and height
//		
    	String path = filepath;
    	if (filepath!=null && filepath.startsWith(" ")) 
    		path = filepath.substring(1);
    	final String source = path;
    	//cancel a pending operation that uses this ImageView
    	Future<?> req = pendingRequests.get(img);
    	if (req!=null) {
    		boolean cancelled = req.cancel(true);
    		if (!cancelled && placeholderImageResId!=0) {
		    	if (placeholderScaleType!=null) {
		    		img.setScaleType(placeholderScaleType);
		    	}
		    	img.setImageResource(placeholderImageResId);
	    	}
	    	pendingRequests.remove(img);
    	}
    	if (img!=null) {
	    	View loadingView = img.getLoadingView();
			
	    	if (source==null||source.contentEquals("http://")) { //no filepath was given
	    		if (placeholderScaleType!=null) {
	    			img.setScaleType(placeholderScaleType); //scale the placeholder image as appropriate
	    		}
				img.setImageResource(placeholderImageResId);
				if (listener!=null)
					listener.onComplete(false);
				if (loadingView!=null)
					loadingView.setVisibility(View.GONE);
		        return; //no filepath was given
			}
	    	//if there is no current tag to determine if a view already has a drawable
		    //or if that tag doesnt match it
	    	if (img.getTag()==null || !source.equals(img.getTag()) || img.getDrawable()==null) {
			    	//set the placeholder
			    	if (placeholderScaleType!=null) {
			    		img.setScaleType(placeholderScaleType);
			    	}
					img.setImageResource(placeholderImageResId);
			}
	    	if (loadingView!=null) {
		    	loadingView.setVisibility(View.VISIBLE); //show placeholder
	    	}
	    	img.setTag(source); //a flag to determine whether or not an imageview still needs its image, or to prevent it from getting another image
	    	
	    	img.setUrl(source);
	    	
	    	CachedBitmap cached = BitmapCache.getBitmap(source);
	    	// A refresh drops the memory entry and, with caching on, the disk entry, so the load
	    	// goes back to the original source.
	    	if (refresh) {
	    		BitmapCache.removeBitmap(source);
	    		cached=null; //clear the memory version
	    		if (caching) //if caching is disabled, refresh should be as well
		    		getDiskCache(context).remove(source); //clear the disk version
	    	} else if (cached==null) {
	    		BitmapCache.removeBitmap(source);
	    	}
	    	// Served from memory on the caller's thread; the loading view is hidden and no
	    	// background task is submitted.
	    	if (cached!=null) {
	    		if (imgScaleType!=null) {
		    		img.setScaleType(imgScaleType);
		    	}
				img.setImageDrawable(cached);
		     	if (listener!=null)
		    		listener.onComplete(true);
    			if (loadingView!=null)
	    			loadingView.setVisibility(View.GONE);
				return;
	    	} //does not hit the cache  	
		    Thread t = new Thread() {
		        public void run() {
		        	// Runs the whole disk-cache, source and BitmapCache path on the pool worker.
		        	final CachedBitmap loaded = load(context,source,refresh,maxWidth,maxHeight,caching,authType,auth);
			    	final boolean interrupted = this.interrupted();
			    	// True after cancel(true) interrupted this worker; the listener is then told
			    	// of failure and the view is left alone.
			    	if (interrupted) {
			    		if (listener!=null)
			    			listener.onComplete(false);
			    	} else if (img!=null) {
	        			Thread u = new Thread() {
	        				public void run() {
			            		if (interrupted) {
						    		if (listener!=null)
						    			listener.onComplete(false);
						    		return;
					    		}
				            	if (img.getTag()!=null && img.getTag().equals(source)) { //still have a reference to the same path (objects get recycled in a listview)
				            		// On a failed load the placeholder and its scale type are
				            		// restored, instead of leaving whatever was shown before.
				            		if (loaded!=null) {
					            		if (imgScaleType!=null) {
					        				img.setScaleType(imgScaleType);
					        			}
					            		img.setImageDrawable(loaded);
				            		} else {
				            			if (placeholderScaleType!=null) {
				            				img.setScaleType(placeholderScaleType);
				            			}
				            			img.setImageResource(placeholderImageResId);
				            		}
				            	}
					        	if (listener!=null)
					        		listener.onComplete(loaded!=null);
					        	// The loading view is read again from the view at apply time
					        	// rather than the one captured before the load.
					        	View currentLoadingView = img.getLoadingView();
				            	if (currentLoadingView!=null)
				            		currentLoadingView.setVisibility(View.GONE); //hide placeholder
					    		pendingRequests.remove(img);
	        				}
	        			};
	        			// View changes must happen on the main thread, so the update is posted
	        			// there.
	        			mainHandler.post(u);
	        			try {
	        				u.join();
	        			} catch (InterruptedException e) {
	        				e.printStackTrace();
	        			}
		        	}
		        }
		    };
    		try {
    			// The Future is stored so cancelRequest or the next display call on this view can
    			// cancel this load.
    			Future<?> f = executor.submit(t);
    			pendingRequests.put(img,f);
    		} catch (RejectedExecutionException e) {
    			e.printStackTrace();
    		}
    	} else {
    		// A null view gets no load at all; only the listener learns of the failure.
    		if (listener!=null)
    			listener.onComplete(false);
    	}
    }

	/**
	 * After cancellation the worker sees the interrupt and reports false through the listener
	 * without touching the view.
	 */
	public static void cancelRequest(MyImageView img) {
    	// Locking on the view does not cover the other accesses to pendingRequests, which happen
    	// without this lock.
    	synchronized(img) {
        	Future<?> req = pendingRequests.remove(img);
        	if (req!=null)
        		req.cancel(true);
    	}
	}

	/**
	 * -1 marks a missing bitmap for BitmapCallback users.
	 */
	private static int sampleSizeOf(CachedBitmap cached) {
		if (cached!=null)
			return cached.getSampleSize();
		return -1;
	}
	
	/**
	 * Starts a new thread per call instead of using the pool and goes through loadImage, so both
	 * caches are used; the listener runs on that thread and gets a sample size of 1 when nothing
	 * loaded.
	 */
	public static void loadInBackground(final Context context, final String filepath, final int maxWidth, final BitmapCallback listener) {
		Thread t = new Thread() {
			public void run() {
				CachedBitmap loaded = loadImage(context,filepath,maxWidth);
				if (listener!=null) {
					int sampleSize = 1;
					if (loaded!=null)
						sampleSize = loaded.getSampleSize();
					listener.onLoaded(loaded,sampleSize);
				}
			}
		};
		t.start();
	}
	
	public static void displayPhotobucket(Context context, String filepath, MyImageView img, int placeholderImageResId, int maxWidth, final CompletionListener listener) {
		displayPhotobucket(context,filepath,img,null,placeholderImageResId,null,maxWidth,listener);
	}
	
	public static void displayPhotobucket(Context context, String filepath, MyImageView img, ImageView.ScaleType imgScaleType, int placeholderImageResId, ImageView.ScaleType placeholderScaleType, int maxWidth, final CompletionListener listener) {
		// Auth type 2 downloads with an added Referer header, with caching on.
		displayInternal(context,filepath,false,img,imgScaleType,placeholderImageResId,placeholderScaleType,maxWidth,maxWidth,true,listener,2,null);
	}
    
	/**
	 * The class-wide lock makes local decodes run one at a time across all threads. The file is
	 * opened twice, once for bounds and once for pixels, and any failure yields null.
	 */
	private static CachedBitmap loadLocal(Context context, String filepath, int maxWidth, int maxHeight) {
		CachedBitmap cached = null;
		synchronized(ImageLoader.class) {
	    	File file = new File(filepath);
	    	if (file.exists()==false) { //local file doesn't exist
	    		Log.w("NewBitmapManager","Image does not exist");
	    	} else {
	    	    Bitmap decoded;
	    	    int inSampleSize=1;
	    	    try {
	    	    	// A separate stream is needed for each pass because computeSampleSize closes
	    	    	// its stream; an unreadable header with a positive target throws here and ends
	    	    	// as null.
	    	    	inSampleSize = computeSampleSize(new FileInputStream(file),maxWidth,maxHeight); //pull header
	    	    	decoded = decodeSampled(new FileInputStream(file),inSampleSize);
	    	    } catch (Exception e) {
	    	    	e.printStackTrace();
	    	    	decoded = null;
	    	    }
	    	    if (decoded!=null) {
	    	    	cached = new CachedBitmap(context.getResources(),decoded,inSampleSize,filepath);
	    	    } else {
	    	    	Log.e("NewBitmapManager","Error loading image in loadImageLocal():"+file.getAbsolutePath());
	    	    }
	    	}
		}
		return cached;
	}

	public static void displayLocal(Context context, String filepath, MyImageView img, int placeholderImageResId, int maxWidth, final CompletionListener listener) {
		// Auth type 0 lets loadInternal detect content URIs and absolute paths; an HTTP URL passed
		// here is still downloaded.
		displayInternal(context,filepath,false,img,null,placeholderImageResId,null,maxWidth,maxWidth,true,listener,0,null);
	}

	public static void displayLocal(Context context, String filepath, MyImageView img, ImageView.ScaleType imgScaleType, int placeholderImageResId, ImageView.ScaleType placeholderScaleType, int maxWidth, final CompletionListener listener) {
		displayInternal(context,filepath,false,img,imgScaleType,placeholderImageResId,placeholderScaleType,maxWidth,maxWidth,true,listener,0,null);
	}
	
	/**
	 * Makes two authenticated GET requests, one for the bounds and one for the pixels. Any failure
	 * in either becomes null, and the CachedBitmap records the space-encoded URL.
	 */
	private static CachedBitmap downloadAuthenticated(Context context, String filepath, int maxWidth, int maxHeight, OAuthCredentials auth) throws IOException {
		String encoded = encodeSpaces(filepath);
    	Bitmap decoded;
    	int inSampleSize = 1;
		try {
			inSampleSize = computeSampleSize(RestClient.oAuthRequest(HttpMethods.Method.GET, encoded, null, auth),maxWidth,maxHeight);
	    	decoded = decodeSampled(RestClient.oAuthRequest(HttpMethods.Method.GET, encoded, null, auth), inSampleSize);
		} catch (Exception e) {
			e.printStackTrace();
			decoded = null;
		}	
      	if (decoded!=null)
      		return new CachedBitmap(context.getResources(),decoded,inSampleSize,encoded);
      	else {
      		Log.e("NewBitmapManager","Error loading image in downloadImageAuthenticated():"+encoded);
      		return null;
      	}
	}
	
	/**
	 * Makes two connections that each send the Referer header. If the bounds pass fails,
	 * inSampleSize stays 1 and a full-size decode is attempted.
	 */
	private static CachedBitmap downloadPhotobucket(Context context, String filepath, int maxWidth, int maxHeight) throws IOException {
    	Bitmap decoded;
    	int inSampleSize = 1;
    	filepath = encodeSpaces(filepath);
		URL url = new URL(encodeSpaces(filepath));
		try {
	    	HttpURLConnection connection = null;
	    	try {
	    		connection = (HttpURLConnection) url.openConnection();
	    		connection.setRequestProperty("Referer","*.imagehost.example");
	          	connection.setDoInput(true);
	          	connection.connect();
	          	// computeSampleSize closes the response stream, and the connection is released in
	          	// finally before the second request.
	          	inSampleSize = computeSampleSize(connection.getInputStream(),maxWidth,maxHeight); 
	      	} catch (Exception e) {
	      		e.printStackTrace();
	      	} finally {
	      		if (connection!=null)
	      			connection.disconnect();
	      	}
			try { //retrieve the actual image
		    	connection = (HttpURLConnection) url.openConnection();
		    	connection.setRequestProperty("Referer","*.imagehost.example");
	          	connection.setDoInput(true);
	          	connection.connect();
		    	decoded = decodeSampled(connection.getInputStream(), inSampleSize);
			} catch (Exception e) {
				e.printStackTrace();
				decoded = null;
			}	finally {
				if (connection!=null)
					connection.disconnect();
			}
	      	if (decoded!=null)
	      		return new CachedBitmap(context.getResources(),decoded,inSampleSize,filepath);
	      	else {
	      		Log.e("NewBitmapManager","Error loading image in downloadImagePhotobucket():"+url.toString());
	      		return null;
	      	}
		} finally {
		}
	}

    //download online image with a connection:
    private static CachedBitmap downloadImage(Context context, String filepath, int maxWidth, int maxHeight) throws IOException {
    	Bitmap decoded;
    	int inSampleSize = 1;
		URL url = new URL(encodeSpaces(filepath));
		try {
	    	HttpURLConnection connection = null;
	    	try {
	    		connection = (HttpURLConnection) url.openConnection();
	          	connection.setDoInput(true);
	          	connection.connect();
	          	// A failed bounds request is only logged, so the image is still fetched at sample
	          	// size 1.
	          	inSampleSize = computeSampleSize(connection.getInputStream(),maxWidth,maxHeight); 
	      	} catch (Exception e) {
	      		e.printStackTrace();
	      	} finally {
	      		if (connection!=null)
	      			connection.disconnect();
	      	}
			try { //retrieve the actual image
		    	connection = (HttpURLConnection) url.openConnection();
	          	connection.setDoInput(true);
	          	connection.connect();
		    	decoded = decodeSampled(connection.getInputStream(), inSampleSize);
			} catch (Exception e) {
				e.printStackTrace();
				decoded = null;
			}	finally {
				if (connection!=null)
					connection.disconnect();
			}
	      	if (decoded!=null)
	      		return new CachedBitmap(context.getResources(),decoded,inSampleSize,url.toString());
	      	else {
	      		Log.e("NewBitmapManager","Error loading image in downloadImage():"+url.toString());
	      		return null;
	      	}
		} finally {
		}
	}
    
}
