package app.core;

/**
 * Hash algorithms of a signature, in the order NetUtils.hashAlgorithmName maps them.
 */
public enum HashType {
    SHA1,
    SHA224,
    SHA256,
    SHA384,
    SHA512
}
