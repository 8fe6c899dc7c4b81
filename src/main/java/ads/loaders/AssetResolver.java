package ads.loaders;

import app.assets.FileHandleResolver;

import core.Context2;

import files.FileHandle;

/**
 * {@link FileHandleResolver} implementation which delegates
 * resolution to the file access of {@link Context2}.
 *
 */

public class AssetResolver implements FileHandleResolver {

	/**
	 * Every name is looked up through Context2.files, with no fallback here.
	 */
	@Override
	public FileHandle resolve(final String fileName) {
		return Context2.files.getFile(fileName);
	}

}
