/*
 * Stands in for the native part (libNativeImageProcessor.so) of the Zomato PhotoFilters
 * library. It is here only so that FullScreenViewActivity's
 * System.loadLibrary("NativeImageProcessor") finds a library to load; the Java replacement
 * in stubs/com/zomato/photofilters does all the filtering itself and never calls into it.
 */
int native_image_processor_unused(void)
{
    return 0;
}
