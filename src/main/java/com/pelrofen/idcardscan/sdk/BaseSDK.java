/*
 * Runs native ID-card recognition on one preview frame and maps the result into a RecogData,
 * returning null when nothing usable was read. Card type 0 sets isFront to true and fills id,
 * name, sex, national, birthday and address by line type. Card type 2 sets it to false and fills
 * validity and issuing authority. Both branches attach the cropped card image from the inherited
 * getTrimedPhoto, and any other card type gives null.
 */
package com.pelrofen.idcardscan.sdk;

import android.graphics.Bitmap;

import com.pelrofen.nativelib.IDCardScan;

public class BaseSDK extends SDK {

    @Override
    protected RecogData recognize(byte[] data, int width, int height) {

        IDCardScan.Result result = new IDCardScan.Result();
        int ret = IDCardScan.RecognizeCardPreview(data, width, height, result);
        // A non-positive return code means failure, except -7, which is let through to the
        // emptiness check below.
        if (ret <= 0 && ret != -7) {
            return null;
        }
        if (result.isEmpty()) {
            return null;
        }

        RecogData recogData = new RecogData();
        if (result.getCardType() == 0) {
            recogData.setIsFront(true);
            // The front branch reads only the first linesNum entries of the line arrays.
            int len = result.linesNum;
            for (int i = 0; i < len; ++i) {
                String str = result.lineText[i];
                switch (result.lineType[i]) {
                    case 0:
                        recogData.setId(str);
                        break;
                    case 1:
                        recogData.setName(str);
                        break;
                    case 2:
                        recogData.setSex(str);
                        break;
                    case 3:
                        recogData.setNational(str);
                        break;
                    case 4:
                        recogData.setBirthday(str);
                        break;
                    case 5:
                        recogData.setAddress(str);
                        break;
                    default:
                        break;
                }
            }
            Bitmap trimedPhoto = getTrimedPhoto(data, width, height, result);
            if (null != trimedPhoto) {
                recogData.setTrimPhoto(trimedPhoto);
            }
            return recogData;
        } else if (result.getCardType() == 2) {
            recogData.setIsFront(false);
            // The back branch instead walks the full length of lineType, inspecting every slot,
            // and keeps only types 7 and 14.
            int len = result.lineType.length;
            for (int i = 0; i < len; ++i) {
                String str = result.lineText[i];
                switch (result.lineType[i]) {
                    case 7:
                        recogData.setValidity(str);
                        break;
                    case 14:
                        recogData.setIssueauthority(str);
                        break;
                    default:break;
                }
            }
            Bitmap trimedPhoto = getTrimedPhoto(data, width, height, result);
            // Unlike the front branch, the crop is passed to setTrimPhoto without a null check.
            recogData.setTrimPhoto(trimedPhoto);
            return recogData;
        } else {
            return null;
        }
    }
}
