/* Stand-in for Luban 1.0 (not served by a registry): the compression's callbacks, on the main thread. */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
