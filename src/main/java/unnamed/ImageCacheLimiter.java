package unnamed;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

/**
 * Names the disc cache file of an image after the hash code of its URI.
 */
public final class ImageCacheLimiter extends HashCodeFileNameGenerator {
}
