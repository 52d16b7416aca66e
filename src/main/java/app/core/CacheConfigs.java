/*
 * Builds two RequestConfig values and one CacheTemplate with fixed sizes once, at class load, and
 * publishes them as static constants. Five builds run in a fixed order. The second and third store
 * no result, but an exception from them still stops the builds after them. Every exception goes to
 * Diagnostics.logError. For example, a throw in the fourth build leaves SMALL_CONFIG set while
 * LARGE_CONFIG and DEFAULT_TEMPLATE stay null.
 */
package app.core;

public abstract class CacheConfigs {
     public static final CacheTemplate DEFAULT_TEMPLATE;
     public static final RequestConfig SMALL_CONFIG;
     public static final RequestConfig LARGE_CONFIG;

     public CacheConfigs() {
     }

     static {
          // Each holder stays null unless its build finishes before any failure, because the
          // constants are copied from these locals only after the block.
          RequestConfig config = null;
          RequestConfig config4 = null;
          CacheTemplate template = null;
          // The 32-size configs use the SHARDED scheme and the 64-size ones use PLAIN; all four
          // share the TINK prefix.
          Scheme statement = Scheme.PLAIN;
          Scheme capsule = Scheme.SHARDED;
          TinkPrefix converter = TinkPrefix.TINK;
          // a failed build leaves the remaining configs unset
          init:
          {
               try {
                    EmojiMetadataHolder builder2 = RequestConfig.newBuilder();
                    // A maximum of 32 with an initial capacity of 16; this result becomes
                    // SMALL_CONFIG.
                    builder2.maxSize = 32;
                    builder2.initialCapacity = 16;
                    builder2.prefix = converter;
                    builder2.scheme = capsule;
                    config = builder2.build();
               } catch (Exception e) {
                    Diagnostics.logError(e);
                    break init;
               }
               try {
                    EmojiMetadataHolder builder3 = RequestConfig.newBuilder();
                    builder3.maxSize = 32;
                    builder3.initialCapacity = 32;
                    builder3.prefix = converter;
                    builder3.scheme = capsule;
                    builder3.build();
               } catch (Exception e) {
                    Diagnostics.logError(e);
                    break init;
               }
               try {
                    EmojiMetadataHolder builder4 = RequestConfig.newBuilder();
                    builder4.maxSize = 64;
                    builder4.initialCapacity = 32;
                    builder4.prefix = converter;
                    builder4.scheme = statement;
                    builder4.build();
               } catch (Exception e) {
                    Diagnostics.logError(e);
                    break init;
               }

               try {
                    EmojiMetadataHolder builder5 = RequestConfig.newBuilder();
                    // The 64/64 build is the one kept as LARGE_CONFIG.
                    builder5.maxSize = 64;
                    builder5.initialCapacity = 64;
                    builder5.prefix = converter;
                    builder5.scheme = statement;
                    config4 = builder5.build();
               } catch (Exception e) {
                    Diagnostics.logError(e);
                    break init;
               }

               try {
                    // The template reuses the 32/16 sizes of SMALL_CONFIG but takes
                    // DbOptions.DEFAULT in place of a prefix and scheme.
                    TemplateBuilder template_builder = CacheTemplate.newBuilder();
                    template_builder.setMaxSize(32);
                    template_builder.setInitialCapacity(16);
                    DbOptions options = DbOptions.DEFAULT;
                    template_builder.options = options;
                    template = template_builder.build();
               } catch (Exception e) {
                    Diagnostics.logError(e);
                    break init;
               }
          }
          // Assigned after the labeled block, so each static final is written exactly once on
          // every path, including the early breaks.
          SMALL_CONFIG = config;
          LARGE_CONFIG = config4;
          DEFAULT_TEMPLATE = template;
     }
}
