package app.asset;

// One cached record of an AssetStreamLoader; the loader only keeps them
public final class AssetRecord {
}
