/*
 * Declares a contract for asynchronous recognition of raw image bytes reporting through a
 * listener, plus integer type codes that the ocr method itself never takes.
 */
package com.ixlezo.accessimind.ocr;

import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

public interface OpticalCharacterRecognition {

    int TYPE_AUTO = 0;

    int TYPE_TAG = 1;

    int TYPE_OCR = 2;

    int TYPE_FACE = 3;

    int TYPE_PHOTO = 4;

    /**
     * Codes jump from 4 to 9, leaving 5 through 8 unassigned here.
     */
    int TYPE_ARITHMETIC = 9;

    int TYPE_EDU = 10;
    int TYPE_BAIDU_OCR = 11;
    int TYPE_BAIDU_HUAKUAI = 12;
    int TYPE_LOCAL_OCR = 13;

    /**
     * Runs recognition on the given image bytes asynchronously.
     */
    AsyncTaskX ocr(byte[] data, OcrResult.OCRListener listener);

}
