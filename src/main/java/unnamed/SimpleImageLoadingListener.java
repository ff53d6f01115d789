package unnamed;

/**
 * Image loading listener with empty handlers; override the ones needed, e.g. onLoadingComplete.
 */
public class SimpleImageLoadingListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener implements ImageLoadingListener {
}
