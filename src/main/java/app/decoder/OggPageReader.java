/*
 * Assembles Ogg packets from an ExtractorInput. readPage reads page headers and lacing values and
 * appends each packet's segments to one buffer. It returns true once a packet is complete, or
 * false when the input ends. readSegmentLength sums lacing values and leaves in lacingOffset how
 * many it consumed, which readPage uses to move pageIndex through the current page.
 */
package app.decoder;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.ParsableByteArray;

import androidx.media3.extractor.ExtractorInput;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.io.EOFException;
import java.io.IOException;

import androidx.media3.extractor.ogg.OggPageHeader;

/**
 * Reads Ogg packets page by page. The same fields also carry an Aztec detection
 * result: matrix, corner points, compact flag, data block count and layer count.
 */
public final class OggPageReader {

  public final Object pageHeader;
  public final Object pageBuffer;
  public boolean continued;
  public int pageIndex;
  public int lacingOffset;

  public OggPageReader() {
    pageHeader = new OggPageHeader();
    // 65025 is 255 segments of 255 bytes, the most one page can carry; ensureCapacity grows the
    // buffer for packets that span pages. A pageIndex of -1 means no page header has been read
    // yet.
    pageBuffer = new ParsableByteArray(new byte[65025], 0);
    pageIndex = -1;
  }

  /**
   * Sums lacing values from index until one is below 255 or the page's segments run out. For
   * example, laces 255, 255, 10 read from index 0 give 520 with lacingOffset 3, and an index past
   * the last segment gives 0 with lacingOffset 0.
   */
  public int readSegmentLength(int index) {
    int length = 0;
    lacingOffset = 0;
    int segmentLength;

    do {
      int offset = this.lacingOffset;
      OggPageHeader header = (OggPageHeader) this.pageHeader;
      if (index + offset >= header.pageSegmentCount) break;
      int[] lacingValues = header.laces;
      this.lacingOffset = offset + 1;
      segmentLength = lacingValues[index + offset];
      length += segmentLength;
    } while (segmentLength == 255);

    return length;
  }

  public boolean readPage(ExtractorInput input) throws IOException {
    Assertions.checkState(input != null);

    // A packet finished by the previous call is dropped here, so the buffer holds it only until
    // the next readPage.
    if (continued) {
      continued = false;
      ((ParsableByteArray) pageBuffer).reset(0);
    }

    Object pageHeader;

    while (!continued) {
      int index = pageIndex;
      pageHeader = this.pageHeader;
      if (index < 0) {
        OggPageHeader header = (OggPageHeader) pageHeader;
        if (!header.skipToNextPage(input, -1L) || !header.populate(input, true)) {
          return false;
        }

        int headerSize = header.headerSize;
        int next = 0;

        // A continued packet at the start of the page is skipped together with the header.
        if ((header.type & 1) == 1 && ((ParsableByteArray) pageBuffer).limit == 0) {
          headerSize += readSegmentLength(0);
          next = lacingOffset;
        }

        try {
          input.skipFully(headerSize);
        } catch (EOFException e) {
          return false;
        }

        index = next;
        pageIndex = index;
      }

      int segmentLength = readSegmentLength(index);
      index = pageIndex + lacingOffset;

      if (segmentLength > 0) {
        ((ParsableByteArray) pageBuffer).ensureCapacity(segmentLength + ((ParsableByteArray) pageBuffer).limit);
        byte[] data = ((ParsableByteArray) pageBuffer).data;
        int offset = ((ParsableByteArray) pageBuffer).limit;
        try {
          input.readFully(data, offset, segmentLength, false);
        } catch (EOFException e) {
          return false;
        }
        ((ParsableByteArray) pageBuffer).setLimit(((ParsableByteArray) pageBuffer).limit + segmentLength);
        // A final lace below 255 ends the packet and the loop; a 255 means the packet goes on into
        // the next page.
        continued = ((OggPageHeader) this.pageHeader).laces[index - 1] != 255;
      }

      boolean finished = index == ((OggPageHeader) this.pageHeader).pageSegmentCount;
      // The value -1 makes the next pass read a fresh page header.
      if (finished) index = -1;
      pageIndex = index;
    }

    return true;
  }

  /**
   * readPage and readSegmentLength cast the fields to Ogg types, so they need an instance built by
   * the no-argument constructor.
   */
  public OggPageReader(BitMatrix pageHeader, ResultPoint[] pageBuffer, boolean continued, int pageIndex, int lacingOffset) {
    this.pageHeader = pageHeader;
    this.pageBuffer = pageBuffer;
    this.continued = continued;
    this.pageIndex = pageIndex;
    this.lacingOffset = lacingOffset;
  }
}
