/*
 * Turns the fields of a media track format into a display label built from resource strings, and
 * also wraps Resources for a loader factory and a drawable transcoder. getTrackLabel takes the
 * track type from the MIME type, or else infers it from the codecs, the dimensions and the audio
 * fields. It then joins the role, size, bitrate, language and channel parts. joinLabels drops
 * empty parts and combines the rest through a resource format string. When every part is empty,
 * the label falls back to a string built from the language code, or to a fixed string.
 */
package app.adapters;

import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import app.dispatch.Constants;
import app.drawable.LazyDrawableResource;
import app.loader.DataLoader;
import app.loader.LoaderFactory;
import app.loader.MultiLoaderFactory;
import app.loader.ResourceIdLoader;
import app.media.MimeTypeHelper;
import app.media.TrackFormat;
import app.options.LoadOptions;
import app.resource.ResourceHolder;
import app.transcode.Transcoder;

import java.io.InputStream;
import java.util.Locale;

public final class TrackLabelFormatter implements LoaderFactory, Transcoder, TrackLabelProvider {
   public final Resources resources;

   /**
    * getClass throws NullPointerException on null resources; the two-argument constructor skips
    * this check and never reads flag.
    */
   public TrackLabelFormatter(Resources resources) {
      resources.getClass();
      this.resources = resources;
   }

   public TrackLabelFormatter(Resources resources, boolean flag) {
      this.resources = resources;
   }

   @Override
   public DataLoader buildUriLoader(MultiLoaderFactory factory) {
      // The factory supplies the Uri-to-InputStream loader that the resource loader is built on.
      return new ResourceIdLoader(this.resources, factory.build(Uri.class, InputStream.class));
   }

   public String getLanguageLabel(TrackFormat format) {
      String language = format.language;
      String displayName;
      // A null, empty or "und" language gives an empty name, so the label comes from the role
      // parts or from format.label.
      if (!TextUtils.isEmpty(language) && !"und".equals(language)) {
         int sdkInt = Constants.sdkInt;
         // Below level 21 the raw string goes to the Locale constructor instead of being parsed as
         // a language tag, and below 24 the plain default locale stands in for the
         // display-category one.
         Locale locale = sdkInt >= 21 ? Locale.forLanguageTag(language) : new Locale(language);
         Locale displayLocale;
         if (sdkInt >= 24) {
            displayLocale = Locale.getDefault(Locale.Category.DISPLAY);
         } else {
            displayLocale = Locale.getDefault();
         }

         displayName = locale.getDisplayName(displayLocale);
         if (!TextUtils.isEmpty(displayName)) {
            // Capitalise the first code point of the language name
            try {
               // Working by code point keeps a surrogate pair whole when it is uppercased; if the
               // offset fails, the name stays as it is.
               int firstEnd = displayName.offsetByCodePoints(0, 1);
               displayName = displayName.substring(0, firstEnd).toUpperCase(displayLocale)
                       + displayName.substring(firstEnd);
            } catch (IndexOutOfBoundsException ignored) {
            }
         } else {
            displayName = "";
         }
      } else {
         displayName = "";
      }

      // Example: display name "English" with no role bits gives "English"; if both parts are
      // empty, a non-empty format.label is used, else "".
      String label = joinLabels(displayName, this.getRoleLabel(format));
      if (TextUtils.isEmpty(label)) {
         String formatLabel = format.label;
         label = !TextUtils.isEmpty(formatLabel) ? formatLabel : "";
      }

      return label;
   }

   public String getRoleLabel(TrackFormat format) {
      int roleFlags = format.roleFlags;
      Resources resources = this.resources;
      String label;
      // Flag bits 2, 4 and 8 each add their own string, in that order. Mask 1088 covers bits 64
      // and 1024, and either one adds a single shared string. Example: roleFlags 6 joins the first
      // two strings.
      if ((roleFlags & 2) != 0) {
         label = resources.getString(2132017439);
      } else {
         label = "";
      }

      int flags = format.roleFlags;
      if ((flags & 4) != 0) {
         label = joinLabels(label, resources.getString(2132017442));
      }

      if ((flags & 8) != 0) {
         label = joinLabels(label, resources.getString(2132017441));
      }

      return (flags & 1088) != 0 ? joinLabels(label, resources.getString(2132017440)) : label;
   }

   public String getTrackLabel(TrackFormat format) {
      int trackType = MimeTypeHelper.getTrackType(format.sampleMimeType);
      int channelCount = format.channelCount;
      int height = format.height;
      int width = format.width;
      // -1 means the MIME type gave no type. The codecs are then scanned twice: any video codec
      // makes it 2, otherwise any audio codec makes it 1. Without either, a known width or height
      // makes it 2, channelCount and sampleRate both -1 keep it at -1, and anything else makes it
      // 1.
      if (trackType == -1) {
         // Infer the track type from the codecs string
         String audioMimeType = null;
         String codecs = format.codecs;
         String videoMimeType;
         // break findVideo leaves videoMimeType set; finishing the loop instead falls through to
         // the line that clears it.
         findVideo:
         {
            if (codecs != null) {
               String[] codecList;
               if (TextUtils.isEmpty(codecs)) {
                  codecList = new String[0];
               } else {
                  // The regex swallows spaces around commas, and limit -1 keeps trailing empty
                  // entries, e.g. "avc1, mp4a," gives "avc1", "mp4a" and "".
                  codecList = codecs.trim().split("(\\s*,\\s*)", -1);
               }

               for (int index = 0; index < codecList.length; index++) {
                  videoMimeType = MimeTypeHelper.mimeTypeFromCodec(codecList[index]);
                  if (videoMimeType != null && MimeTypeHelper.isVideo(videoMimeType)) {
                     break findVideo;
                  }
               }
            }

            videoMimeType = null;
         }

         if (videoMimeType == null) {
            if (codecs != null) {
               String[] codecList;
               if (TextUtils.isEmpty(codecs)) {
                  codecList = new String[0];
               } else {
                  codecList = codecs.trim().split("(\\s*,\\s*)", -1);
               }

               for (int index = 0; index < codecList.length; index++) {
                  String mimeType = MimeTypeHelper.mimeTypeFromCodec(codecList[index]);
                  if (mimeType != null && MimeTypeHelper.isAudio(mimeType)) {
                     audioMimeType = mimeType;
                     break;
                  }
               }
            }

            if (audioMimeType == null) {
               if (width != -1 || height != -1) {
                  trackType = 2;
               } else if (channelCount == -1 && format.sampleRate == -1) {
                  trackType = -1;
               } else {
                  trackType = 1;
               }
            } else {
               trackType = 1;
            }
         } else {
            trackType = 2;
         }
      }

      Resources resources = this.resources;
      int bitrate = format.bitrate;
      String label;
      if (trackType == 2) {
         // The size part needs both dimensions known. The bitrate is shown in millions as a float,
         // e.g. 2500000 becomes 2.5.
         label = joinLabels(this.getRoleLabel(format),
                 width != -1 && height != -1 ? resources.getString(2132017438, width, height) : "",
                 bitrate != -1 ? resources.getString(2132017436, bitrate / 1E06F) : "");
      } else if (trackType == 1) {
         String channelLabel;
         // Counts of -1 or below 1 add no channel part. The counts 1, 2, 8, and 6 or 7, each map
         // to their own string; any other count, such as 3, 4 or 5, uses a shared string.
         if (channelCount != -1 && channelCount >= 1) {
            if (channelCount != 1) {
               if (channelCount != 2) {
                  if (channelCount != 6 && channelCount != 7) {
                     if (channelCount != 8) {
                        channelLabel = resources.getString(2132017447);
                     } else {
                        channelLabel = resources.getString(2132017449);
                     }
                  } else {
                     channelLabel = resources.getString(2132017448);
                  }
               } else {
                  channelLabel = resources.getString(2132017446);
               }
            } else {
               channelLabel = resources.getString(2132017437);
            }
         } else {
            channelLabel = "";
         }

         label = joinLabels(this.getLanguageLabel(format), channelLabel,
                 bitrate != -1 ? resources.getString(2132017436, bitrate / 1E06F) : "");
      } else {
         label = this.getLanguageLabel(format);
      }

      // Types other than 1 and 2, including -1, use only the language label before this fallback.
      if (label.length() != 0) {
         return label;
      }

      String language = format.language;
      // A language of only spaces counts as missing and gets the fixed string.
      return language != null && !language.trim().isEmpty()
              ? resources.getString(2132017451, language)
              : resources.getString(2132017450);
   }

   // Joins the non-empty labels with the localised list separator
   public String joinLabels(String... labels) {
      // The first non-empty part is taken as it is, and each later one is merged through the
      // format string with the text so far. Example: ("", "A", "B") yields the format applied to A
      // and B. A null element throws NullPointerException.
      String joined = "";
      for (String label : labels) {
         if (label.length() > 0) {
            if (TextUtils.isEmpty(joined)) {
               joined = label;
            } else {
               joined = this.resources.getString(2132017435, joined, label);
            }
         }
      }

      return joined;
   }

   @Override
   public ResourceHolder wrap(ResourceHolder resource, LoadOptions options) {
      Object wrapped;
      // A null resource stays null rather than being wrapped.
      if (resource == null) {
         wrapped = null;
      } else {
         wrapped = new LazyDrawableResource(this.resources, resource);
      }

      return (ResourceHolder) wrapped;
   }
}
