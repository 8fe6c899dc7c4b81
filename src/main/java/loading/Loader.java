/*
 * Loads an image source by its id. The nested implementation passes the id to its storage context
 * and asks for the result typed as ImageSource.
 */
package loading;

import model.ImageSource;
import storage.LoaderContext;

public interface Loader {

    ImageSource load(String uuid);

    class StorageLoader implements Loader {

        public final LoaderContext storage;

        public StorageLoader(LoaderContext storage) {
            this.storage = storage;
        }

        @Override
        public ImageSource load(String uuid) {
            return storage.get(uuid, ImageSource.class);
        }
    }
}
