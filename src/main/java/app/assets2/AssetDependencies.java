/*
 * Collects asset descriptors grouped by asset type, creating each type's list on first use. Assets
 * arrive one at a time by name, from every entry of a listed directory, or from another collection
 * through merge. entries exposes the groups for iteration, and toString renders them as an
 * indented tree.
 */
package app.assets2;

import platform.Context2;

import loading.Asset;

import utils.Array2;
import utils.ObjectMap;
import utils.TextBuilder;

import files.FileHandle;

/**
 * Asset závislosti.
 *
 */
public class AssetDependencies {

    /**
     * Lists are created lazily, so a type with no assets has no key at all.
     */
    private ObjectMap<AssetType, Array2<Asset<?>>> dependencies
            = new ObjectMap<>();

    private void addDependency(AssetType type, Asset<?> asset) {
        if (!dependencies.containsKey(type))
            dependencies.put(type, new Array2<>());

        dependencies.get(type).add(asset);
    }

    public ObjectMap.Entries<Array2<Asset<?>>> entries() {
        return dependencies.entries();
    }

    public void addAsset(AssetType type, String name) {
        addDependency(type, new Asset<>(name, type.getAssetClass()));
    }

    public void merge(AssetDependencies other) {
        for (ObjectMap.Entry<AssetType, Array2<Asset<?>>> otherEntry
                : other.dependencies) {

            if (!dependencies.containsKey(otherEntry.key))
                dependencies.put(otherEntry.key, new Array2<>(otherEntry.value));
            else {
                // Only assets not already in this group are appended, whereas addAsset itself does
                // not filter duplicates.
                for (Asset<?> asset : otherEntry.value)
                    if (!dependencies.get(otherEntry.key).contains(asset, false))
                        addDependency(otherEntry.key, asset);
            }
        }
    }

    public void addAssetsFromFile(AssetType type, String file) {
        FileHandle[] fileHandles = Context2.files.resolve(file).list();

        // Only the bare file name is stored, not the resolved directory path.
        for (FileHandle fileHandle : fileHandles)
            addAsset(type, fileHandle.name());
    }

    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder();

        for (ObjectMap.Entry<AssetType, Array2<Asset<?>>> entry : dependencies) {
            // The output starts with a newline, each type is indented one tab and each of its
            // asset names two tabs.
            builder.append('\n').append('\t').appendValue(entry.key);

            for (Asset<?> asset : entry.value)
                builder.append('\n').append('\t').append('\t')
                        .appendString(asset.getName());
        }

        return builder.toString();
    }
}
