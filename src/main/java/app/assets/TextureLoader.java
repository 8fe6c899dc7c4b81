/*
 * Loads an ImageSource in two steps that share one LoadData holder. loadAsync takes texture data
 * from the parameter or loads it from the file, then prepares it; loadSync wraps that data in an
 * image and applies the parameter's filter and wrap settings. loadAsync must run before loadSync
 * for the same file, because loadSync reads only what the holder stores.
 */
package app.assets;

import loading.AssetDescriptor;
import loading.AssetLoaderParameters;
import loading.LoaderContext;
import utils.Array2;
import files.FileHandle;
import graphics.ImageSource;
import graphics.Pixmap;
import graphics.TextureData;

public class TextureLoader extends AssetLoader<ImageSource, TextureLoader.TextureParameter> {
	/**
	 * One holder serves every load, so each loadAsync call overwrites what the previous load
	 * stored.
	 */
	LoadData data = new LoadData();

	public TextureLoader (FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array2<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureParameter parameter) {
		return null;
	}

	@Override
	public void loadAsync(LoaderContext context, String fileName, FileHandle file, TextureParameter parameter) {
		data.fileName = fileName;

		// Ready-made texture data skips file loading entirely, so format and useMipMaps are not
		// read in this case.
		if (parameter != null && parameter.textureData != null) {
			data.textureData = parameter.textureData;
			data.texture = parameter.texture;
		} else {
			data.texture = null;

			Pixmap.Format format = null;
			boolean genMipMaps = false;

			if (parameter != null) {
				format = parameter.format;
				genMipMaps = parameter.useMipMaps;
				data.texture = parameter.texture;
			}
			data.textureData = TextureData.Factory.loadFromFile(file, format, genMipMaps);
		}
		// Preparation happens in the async step, and is skipped if the data is already prepared.
		if (!data.textureData.isPrepared()) data.textureData.prepare();
	}

	@Override
	public ImageSource loadSync(LoaderContext context, String fileName, FileHandle file, TextureParameter parameter) {
		if (data == null) return null;

		// A texture supplied in the parameter is reloaded with the new data instead of a new image
		// being created.
		ImageSource image = data.texture;
		if (image != null) {
			image.load(data.textureData);
		} else {
			image = new ImageSource(data.textureData);
		}

		// Without a parameter, the image keeps its own filter and wrap settings.
		if (parameter != null) {
			image.setFilter(parameter.minFilter, parameter.magFilter);
			image.setWrap(parameter.wrapU, parameter.wrapV);
		}
		return image;
	}

	static public class TextureParameter extends AssetLoaderParameters<ImageSource> {
		public Pixmap.Format format = null;
		public boolean useMipMaps = false;
		public ImageSource texture = null;

		/** When set, used as-is instead of loading the file. */
		public TextureData textureData = null;

		public ImageSource.Rank minFilter = ImageSource.Rank.Nearest;
		public ImageSource.Rank magFilter = ImageSource.Rank.Nearest;
		public ImageSource.Level wrapU = ImageSource.Level.ClampToEdge;
		public ImageSource.Level wrapV = ImageSource.Level.ClampToEdge;
	}

	static public class LoadData {
		String fileName;
		TextureData textureData;
		ImageSource texture;
	}

}
