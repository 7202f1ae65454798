package exir.variableManager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.saba.DefaultApp;

import exir.datasourceManager.ExirDataSource;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

import sama.framework.utils.SamaUtils;

/**
 * A variable's value, read as the kind its reader asks for: a data source's value is its query, an
 * image's the path of an asset.
 */
public class ExirVariableValue {

    private String value;

    public ExirVariableValue(String value) {
        this.value = value;
    }

    public String getStringValue() {
        return value;
    }

    public int getIntValue() {
        return SamaUtils.toInt32(value);
    }

    public void setIntValue(int intValue) {
        value = String.valueOf(intValue);
    }

    public ExirDataSource getDataSourceValue() {
        return new ExirDataSource(value);
    }

    /** The image of the asset, or null when it can't be loaded. */
    public Image getImageValue() {
        try (InputStream in = DefaultApp.myContext.getAssets().open(value)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new Image(bitmap);
        } catch (Exception ex) {
            return null;
        }
    }
}
