package unnamed;

/**
 * Listener for image loading events; the calls are Universal Image Loader's.
 */
public interface ImageLoadingListener extends com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
}
