package com.lormebex.promoter.http;

/**
 * Content-type (mime type) value type.
 * Permitted values are:
 * <p/>
 * <ul>
 * <li>{@link ContentType#JSON}</li>
 * <li>{@link ContentType#XML}</li>
 * <li>{@link ContentType#HTML}</li>
 * <li>{@link ContentType#FORM_URLENCODED}</li>
 * <li>{@link ContentType#PROTOBUF}</li>
 * </ul>
 */

public final class ContentType {

    public static final ContentType JSON = new ContentType("application/json") ;

    /**
     * XML, HTML and PROTOBUF are private, so outside this class only JSON and FORM_URLENCODED can
     * be used.
     */
    private static ContentType XML = new ContentType("text/xml");

    private static ContentType HTML = new ContentType("text/html");

    public static final ContentType FORM_URLENCODED = new ContentType("application/x-www-form-urlencoded");

    private static ContentType PROTOBUF = new ContentType("application/protobuf");

    /**
     * mime type or content type
     */
    private String mimeType;

    /**
     * Initializes.
     */
    private ContentType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * mime type
     */
    public final String getMimeType() {
        // The request builders write this value as-is into the Content-Type and Accept headers.
        return mimeType;
    }

    /**
     * @see Object#toString()
     */
    public final String toString() {
        return mimeType;
    }

    /**
     * check if it is the same mime Type
     */
    private boolean equalsMime(String mime) {
        // Case-insensitive, so "APPLICATION/JSON" matches JSON; a null argument gives false.
        return mimeType.equalsIgnoreCase(mime);
    }
}
