package com.elmezo.flashservice.modle;

import com.draronia.ablib.types.HttpResult;

/**
 * Answer of the image upload: the stored image's id (sent back in later requests) and its URL.
 */
public class ImageUploadResult extends HttpResult {
    private String image_id;
    private String image_url;

    public String getImage_id() {
        return image_id;
    }

    public String getImage_url() {
        return image_url;
    }
}
