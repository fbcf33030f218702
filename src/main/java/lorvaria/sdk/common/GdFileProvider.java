/*
 * Subclasses the support FileProvider unchanged, giving the SDK its own provider class.
 */
package lorvaria.sdk.common;

import android.support.v4.content.FileProvider;

public class GdFileProvider extends FileProvider {
}
