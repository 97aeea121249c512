package com.app.opal.utils;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

/**
 * The image decoder given to the ImageLoader configuration; it decodes as the library's base
 * decoder does.
 */
public class OpalBaseImageDecoder extends BaseImageDecoder {

    /**
     * The flag turns on the base decoder's own logging.
     */
    public OpalBaseImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }

}
