/*
 * Runs native recognition on a preview frame and accepts only card type 21, the vehicle licence.
 * For each recognised field it copies the text and the field's position in the original frame into
 * a ResultData. When a cropped image exists and a save directory is given, it records the rotation
 * angle, saves the crop as a timestamped JPEG through the inherited saveBitmap, stores the file
 * path and recycles the bitmap. A failed, empty or other-type result gives null.
 */
package com.pelrofen.vlcardscansdk;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelrofen.nativelib.VLCardScan;

import java.io.File;
import java.util.Calendar;

public class BaseSDK extends SDK {

    @Override
    protected ResultData recognize(byte[] data, int width, int height, String photoSaveDir) {

        VLCardScan.Result result = new VLCardScan.Result();
        int ret = VLCardScan.RecognizeCardPreview(data, width, height, result);
        // A non-positive return code means failure, except -7, which still proceeds to the
        // emptiness check.
        if (ret <= 0 && ret != -7) {
            return null;
        }
        if (result.isEmpty()) {
            return null;
        }

        ResultData recogData = new ResultData();
        // 21: 行驶证
        if (result.getCardType() == 21) {
            int len = result.linesNum;
            for (int i = 0; i < len; ++i) {
                String str = result.lineText[i];
                // The position is fetched before the switch, so it is queried even for line types
                // the switch ignores.
                int pos[] = result.getItemOriginalPos(result.lineType[i]);
                // Besides types 37–44, types 6 and 5 fill the issue date and address; each case
                // sets both the text and its matching position.
                switch (result.lineType[i]) {
                    case 37:
                        recogData.setPlateNo(str);
                        recogData.setPlateNoPos(pos);
                        break;
                    case 38:
                        recogData.setType(str);
                        recogData.setTypePos(pos);
                        break;
                    case 39:
                        recogData.setOwner(str);
                        recogData.setOwnerPos(pos);
                        break;
                    case 40:
                        recogData.setUseCharacter(str);
                        recogData.setUseCharacterPos(pos);
                        break;
                    case 41:
                        recogData.setModel(str);
                        recogData.setModelPos(pos);
                        break;
                    case 42:
                        recogData.setVin(str);
                        recogData.setVinPos(pos);
                        break;
                    case 43:
                        recogData.setEngineNo(str);
                        recogData.setEngineNoPos(pos);
                        break;
                    case 44:
                        recogData.setRegisterDate(str);
                        recogData.setRegisterDatePos(pos);
                        break;
                    case 6:
                        recogData.setIssueDate(str);
                        recogData.setIssueDatePos(pos);
                        break;
                    case 5:
                        recogData.setAddress(str);
                        recogData.setAddressPos(pos);
                        break;
                    default:
                        break;
                }
            }
            Bitmap trimedPhoto = getTrimedPhoto(data, width, height);
            // The crop is kept only when a save directory is given; with a null or empty
            // directory, no rotation angle or path is set and the bitmap is neither saved nor
            // recycled here.
            if (null != trimedPhoto && !TextUtils.isEmpty(photoSaveDir)) {
                recogData.setRotateAngle(result.rotateAngle);
                // format: yyyy-mm-dd-hh-mm-ss-msmsms.jpg
                Calendar cal = Calendar.getInstance();
                StringBuilder builder = new StringBuilder();
                // Calendar months start at 0, hence the +1. Fields are not zero-padded, so month
                // 3, hour 9, minute 5 and millisecond 42 appear as 3, 9, 5 and 42, not 03, 09, 05
                // and 042.
                builder.append(cal.get(Calendar.YEAR))
                        .append("-").append(cal.get(Calendar.MONTH) + 1)
                        .append("-").append(cal.get(Calendar.DATE))
                        .append("-").append(cal.get(Calendar.HOUR_OF_DAY))
                        .append("-").append(cal.get(Calendar.MINUTE))
                        .append("-").append(cal.get(Calendar.SECOND))
                        .append("-").append(cal.get(Calendar.MILLISECOND));
                String saveFileName = builder.toString();
                saveFileName += ".jpg";
                // photoFile uses the same directory and name that are handed to saveBitmap, so the
                // stored absolute path matches that save target.
                File photoFile = new File(photoSaveDir, saveFileName);
                saveBitmap(photoSaveDir, saveFileName, trimedPhoto);
                recogData.setTrimPhotoPath(photoFile.getAbsolutePath());
                // Recycled after saving, so callers get only the file path and never the bitmap
                // itself.
                trimedPhoto.recycle();
            }
        } else {
            return null;
        }
        return recogData;
    }
}
