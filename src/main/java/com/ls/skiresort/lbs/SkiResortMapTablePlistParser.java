/*
 * Turns the base64 table payload inside a plist's data element into fixed-size binary rows and
 * leaves every other element to the inherited plist handling. On the data start tag it sizes a
 * byte queue at four bytes per table column and switches characters() into decoding mode. Each
 * text fragment is stripped of whitespace, decoded in whole four-character groups and appended to
 * the queue, and each full row goes to the listener with an increasing index. The end tag switches
 * decoding off and reports completion.
 */
package com.ls.skiresort.lbs;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.ls.logger.L;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.model.xml.getmaptransformtable.TransformTableDataParseListener;
import com.ls.utils.Base64;

import java.nio.ByteBuffer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SkiResortMapTablePlistParser extends PListXMLHandler {

	/**
	 * Receives the row, start and finish callbacks; every notify method does nothing while it is
	 * null.
	 */
	private TransformTableDataParseListener dataParseListener;
	private int row;
	/**
	 * True only between the data start and end tags, and keeps payload text away from the
	 * superclass.
	 */
	private boolean ignoreContent;
	private Base64DataBuffer buffer;
	private ByteBufferQueue bufferQueue;
	long dataParsingStart;
	private byte extraByte;
	private boolean useExtraByteNextTime;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("data")) {
			PList plist = this.getPlist();
			// Reads the width from the root dictionary already parsed at this point, so
			// table.width must come before data in the file or a SAXException stops parsing.
			com.longevitysoft.android.xml.plist.domain.Integer tableSize = (com.longevitysoft.android.xml.plist.domain.Integer) ((Dict) plist.getRootElement()).getConfigMap().get("table.width");
			if(tableSize == null) {
				throw new SAXException("Invalid PList - Ensure that your table.width pair is before data pair");
			}
			
			row = 0;
			ignoreContent = true;
			dataParsingStart = CentralTimer.currentTimeMillis();
			tempVal.newBuilder();
			buffer = new Base64DataBuffer();
			// One row is width entries of four bytes each; for example, width 100 gives 400-byte
			// rows.
			bufferQueue = new ByteBufferQueue(tableSize.getValue().intValue() * 4);
			onTableDataElemParseStarted();
		} else {
			super.startElement(uri, localName, qName, attributes);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("data")) {
			ignoreContent = false;
			L.d("Total amount of lines parsed: " + row + ", time spent: " + (CentralTimer.currentTimeMillis() - dataParsingStart) + " ms");
			onTableDataElemParseFinished();
		}
		// Runs for data too, after the listener has been told that parsing finished.
		super.endElement(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(!ignoreContent) {
			super.characters(ch, start, length);
		} else if (length != 0) {
			byte[] b64decoded = decodeBase64(ch, start, length);
			if (b64decoded != null) {
				ByteBuffer bbf = normalizeBuffer(b64decoded);
				bufferQueue.addDataToEnd(bbf.array());
				// One fragment can complete several rows; leftover bytes wait in the queue for
				// later text.
				while (bufferQueue.hasDataToPop()) {
					onTableDataRowParsed(row, bufferQueue.popDataFromHead());
					row++;
				}
			}
		}
	}

	/**
	 * Holds base64 characters not yet decoded, since a fragment need not end on a four-character
	 * boundary.
	 */
	private class Base64DataBuffer {

		private char[] currBuffer;

		public int length() {
			return currBuffer.length;
		}

		public void addDataToEnd(char[] data, int start, int length) {
			char[] resultBuffer;
			// Drops all whitespace in each fragment, so only base64 characters are buffered.
			String dataAsString = String.valueOf(data, start, length).replaceAll("\\s", "");
			int stringLength = dataAsString.length();
			if (currBuffer != null && currBuffer.length > 0) {
				resultBuffer = new char[currBuffer.length + stringLength];
				System.arraycopy(currBuffer, 0, resultBuffer, 0, currBuffer.length);
				dataAsString.getChars(0, stringLength, resultBuffer, currBuffer.length);
			} else {
				resultBuffer = new char[stringLength];
				dataAsString.getChars(0, stringLength, resultBuffer, 0);
			}
			currBuffer = resultBuffer;
		}

		/**
		 * Returns the longest prefix whose length is a multiple of four and keeps the rest: 10
		 * buffered characters give 8 now and leave 2. Callers check haveEnoughData first, so at
		 * least one full group is returned.
		 */
		public char[] popDataFromHead() {
			int currBufferLength = currBuffer.length;
			char[] resultBuffer;
			if (currBufferLength % 4 != 0 && currBufferLength > 0) {
				int length = currBufferLength / 4 * 4;
				resultBuffer = new char[length];
				char[] bufferToLeave = new char[currBufferLength - length];
				System.arraycopy(currBuffer, 0, resultBuffer, 0, resultBuffer.length);
				System.arraycopy(currBuffer, length, bufferToLeave, 0, currBufferLength - length);
				currBuffer = bufferToLeave;
			} else {
				resultBuffer = this.currBuffer;
				currBuffer = null;
			}
			return resultBuffer;
		}

		public boolean haveEnoughData() {
			return currBuffer != null && currBuffer.length >= 4;
		}
	}

	/**
	 * Collects decoded bytes and releases them only in chunks of exactly chunkSize.
	 */
	private class ByteBufferQueue {

		private byte[] currBuffer;
		private final int chunkSize;

		public int length() {
			return currBuffer.length;
		}

		public ByteBufferQueue(int chunkSize) {
			this.chunkSize = chunkSize;
		}

		public boolean hasDataToPop() {
			return currBuffer != null && currBuffer.length >= chunkSize;
		}

		public void addDataToEnd(byte[] data) {
			byte[] resultBuffer;
			if (currBuffer != null && currBuffer.length > 0) {
				resultBuffer = new byte[currBuffer.length + data.length];
				System.arraycopy(currBuffer, 0, resultBuffer, 0, currBuffer.length);
				System.arraycopy(data, 0, resultBuffer, currBuffer.length, data.length);
			} else {
				resultBuffer = new byte[data.length];
				System.arraycopy(data, 0, resultBuffer, 0, data.length);
			}
			currBuffer = resultBuffer;
		}
		
		/**
		 * With chunkSize 400 and 1000 queued bytes, it returns the first 400 and keeps 600. A
		 * buffer of exactly chunkSize is returned whole and the queue emptied, and a shorter one
		 * gives null.
		 */
		public byte[] popDataFromHead() {
			byte[] bufferToReturn;
			int currBufferLength = currBuffer.length;
			if (currBufferLength == chunkSize) {
				bufferToReturn = currBuffer;
				currBuffer = null;
			} else if (currBufferLength > chunkSize) {
				int length = chunkSize;
				bufferToReturn = new byte[length];
				byte[] bufferToLeave = new byte[currBufferLength - length];
				System.arraycopy(currBuffer, 0, bufferToReturn, 0, bufferToReturn.length);
				System.arraycopy(currBuffer, length, bufferToLeave, 0, currBufferLength - length);
				currBuffer = bufferToLeave;
			} else {
				bufferToReturn = null;
			}
			return bufferToReturn;
		}
	}

	public void setDataParseListener(TransformTableDataParseListener listener) {
		dataParseListener = listener;
	}

	protected void onTableDataRowParsed(int row, byte[] data) {
		if (dataParseListener != null)
			dataParseListener.onRowParsed(row, data);
	}

	protected void onTableDataElemParseStarted() {
		if (dataParseListener != null)
			dataParseListener.onTableDataParseStarted();
	}

	protected void onErrorParsingDataElem(Exception e) {
		if (dataParseListener != null) {
			dataParseListener.onErrorOccurred(e);
		}
	}

	protected void onTableDataElemParseFinished() {
		if (dataParseListener != null) {
			dataParseListener.onTableDataParseFinished();
		}
	}

	private ByteBuffer normalizeBuffer(byte[] b64decoded) {
		if (useExtraByteNextTime) {
			byte[] expandedDecoded = new byte[b64decoded.length + 1];
			System.arraycopy(b64decoded, 0, expandedDecoded, 1, b64decoded.length);
			expandedDecoded[0] = extraByte;
			b64decoded = expandedDecoded;
			useExtraByteNextTime = false;
		}
		ByteBuffer bbf = ByteBuffer.wrap(b64decoded);
		if (b64decoded.length % 2 != 0) {
			bbf.limit(b64decoded.length - 1);
			extraByte = b64decoded[b64decoded.length - 1];
		}
		return bbf;
	}

	/**
	 * Returns null while fewer than four characters are buffered, so the caller skips this
	 * fragment. If Base64.decode returns null, parsing ends with an IllegalStateException.
	 */
	private byte[] decodeBase64(char[] ch, int start, int length) {
		buffer.addDataToEnd(ch, start, length);
		byte[] b64decoded;
		if (!buffer.haveEnoughData()) {
			b64decoded = null;
		} else {
			b64decoded = Base64.decode(buffer.popDataFromHead());
			if (b64decoded == null) {
				L.e("Can't decode " + new String(ch, start, length));
				throw new IllegalStateException("Buffer has corrupted data");
			}
		}
		return b64decoded;
	}
}
