/*
 * Turns a page of one-byte-per-pixel data into framed row commands for a two-colour printer, where
 * pixel values 0 and 1 are the two colours and any other value is neither. getPacketData walks the
 * rows, merges runs of identical adjacent rows, and cuts the output into packets every repeatRate
 * rows. getGrayPointLine classifies each run's first row, and dealRowBtPostData encodes it as one
 * of four frames. Every frame is 0x55 0x55, then 0x8A, a length byte, a body, an XOR checksum of
 * 0x8A through the body, and finally 0xAA 0xAA. The repeat rate is kept in a static field that
 * every getPacketData call overwrites, so all callers share it.
 */
package com.melbebex.www.jcprintersdk.util;

import com.melbebex.www.jcprintersdk.printer.BitmapUtil;
import com.melbebex.www.jcprintersdk.printer.BitmapUtil.ImagePoint;
import com.melbebex.www.jcprintersdk.printer.PageData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片双色+打印机处理
 */
public class BitmapMoreColorUtil {

	/**
	 * Packet length in rows, used as the modulus in getPacketData.
	 */
	private static int CHECK_FOR_200 = 200;

	/**
	 * The width and height stored on the result are the ones passed in, not the height left after
	 * trimming.
	 */
	public static PageData generatePageData(byte[] pageData, int pageWidth, int pageHeight,int repeatRate,int packetSize,boolean isTrimmed){
		PageData pp = BitmapUtil.getPageData(getPacketData(pageData, pageWidth, pageHeight,repeatRate,packetSize,isTrimmed));
		pp.pageHeight = pageHeight;
		pp.pageWidth = pageWidth;
		return pp;
	}


	/**
	 * 获取打印数据
	 */
	public static List<List<List<Byte>>> getPacketData(byte[] data,
			 int width,
													   int height,
													   int repeatRate,
													   int packetSize,
													   boolean trimBlank) {
		CHECK_FOR_200 = repeatRate;
		// Trailing blank rows are dropped first and leading ones second, as found by BitmapUtil;
		// row numbers in the output are then counted from the first kept row.
		if (trimBlank){
			int tailLine = BitmapUtil.getTailBlankLine(data, width);
			if (tailLine > 0) {
				byte[] newData = new byte[data.length-width*tailLine];
				System.arraycopy(data, 0, newData , 0, newData.length);
				data = newData;
			}
			int headLine = BitmapUtil.getHeadBlankLine(data, width);
			if (headLine > 0) {
				byte[] newData = new byte[data.length-width*headLine];
				System.arraycopy(data, width*headLine, newData , 0, newData.length);
				data = newData;
			}
			height = height-tailLine-headLine;
		}
		List<List<List<Byte>>> packetData = new ArrayList<List<List<Byte>>>();
		// sameCount is the length of the run of identical rows ending at row - 1, so that run
		// starts at row - sameCount.
		int sameCount = 1;
		List<List<Byte>> line = new ArrayList<List<Byte>>();
		byte[] lastRow = new byte[width];// 上一行数据
		byte[] curRow = new byte[width];// 当前行数据
		boolean isPacket2 = false;// 是否分包

		for (int row = 0; row < height; row++) {
			// A packet closes on each row whose index leaves remainder repeatRate - 1, and on the
			// last row. Example with repeatRate 4 and six identical rows: row 3 emits run (0, 4)
			// and closes the packet, row 4 restarts the run, and row 5 emits (4, 2).
			isPacket2 = row % CHECK_FOR_200 == repeatRate - 1
					|| row == height - 1;
			curRow = new byte[width];
			System.arraycopy(data, row * width, curRow, 0, width);
			// Row 0 seeds lastRow; it is sent later as part of the run it starts, or alone when it
			// is the only row.
			if (row == 0) {// 第一行特殊处理
				lastRow = curRow;
				if (row == height - 1) {
					line.add(dealRowBtPostData(row, 1, getGrayPointLine(data, width, row, packetSize), packetSize));
					packetData.add(line);
				}
				continue;
			}
			// The first row of each later packet only restarts the run, because the packet before
			// it was closed on the previous row; it is emitted alone only when it is also the last
			// row.
			if (row % CHECK_FOR_200 == 0) {// 每CHECK_FOR_200行分一次包
				// 数据结束，处理最后一行
				if (row == height - 1) {
					// 将图片数据转换为像素坐标集合
					List<List<ImagePoint>> grayPoint = getGrayPointLine(data, width, row,packetSize);
					line.add(dealRowBtPostData(row, 1, grayPoint,packetSize));
					packetData.add(line);
					line = new ArrayList<List<Byte>>();
				} else {
					sameCount = 1;
					lastRow = curRow;
				}
				continue;
			}
			// 不是第一行
			// 判断当前行与前一行数据是否一致
			if (BitmapUtil.comparisonArray(width, lastRow, curRow)) {
				// 一致则改变sameCount的值，用于后期合并指令
				if (!isPacket2) {
					sameCount++;
				} else {
					// 数据结束或者到达分包行，切割数据包
					int startRow = row - sameCount;
					// 将图片数据转换为像素集合
					List<List<ImagePoint>> grayPointlist = getGrayPointLine(data, width, startRow,packetSize);
					// The current row joins the run, so the count grows by one before encoding.
					// The reset to 0 is replaced by 1 on the next row, which opens a new packet.
					sameCount++;
					// 处理为指定格式的数据
					line.add(dealRowBtPostData(startRow, sameCount, grayPointlist,packetSize));
					packetData.add(line);
					line = new ArrayList<List<Byte>>();
					sameCount = 0;
					lastRow = curRow;
				}
				continue;
			} else {// 不一致则将上一行的数据存入line
				if (!isPacket2) {
					// A differing row ends the previous run, which is added to the current packet,
					// and the current row starts a new run of one.
					int startRow = row - sameCount;
					List<List<ImagePoint>> grayLine = getGrayPointLine(data,width, startRow,packetSize);
					line.add(dealRowBtPostData(startRow,sameCount, grayLine, packetSize));
					sameCount = 1;
					lastRow = curRow;
				} else {
					// 数据结束或者到达分包行，切割数据包
					int startRow = row - sameCount;
					List<List<ImagePoint>> pointPosList = getGrayPointLine(data, width, startRow,packetSize);
					List<ImagePoint> row1PointList = pointPosList.get(0);
					// At a packet boundary, the finished run and the differing current row are
					// both emitted, the current row as a run of one, before the packet is closed.
					line.add(dealRowBtPostData(startRow, sameCount, pointPosList, packetSize));
					// 处理当前行数据
					pointPosList = getGrayPointLine(data, width, row,packetSize);
					line.add(dealRowBtPostData(row, 1, pointPosList,packetSize));
					packetData.add(line);
					line = new ArrayList<List<Byte>>();
					sameCount = 0;
					lastRow = curRow;
				}
			}
		}
		return packetData;
	}

	/**
	 * Splits one row into three lists. Index 0 holds the pixels of value 0, index 2 holds those of
	 * value 1, and index 1 holds every pixel in order, with gray -1 for any other value.
	 * packetSize is not used here.
	 */
	public static List<List<ImagePoint>> getGrayPointLine(byte[] data,
			int width, int row,int packetSize) {
		List<ImagePoint> blackPoint = new ArrayList<ImagePoint>();
		List<ImagePoint> redPoint = new ArrayList<ImagePoint>();
		List<ImagePoint> pointPosList = new ArrayList<ImagePoint>();
		List<List<ImagePoint>> pointPosList2 = new ArrayList<List<ImagePoint>>();
		byte[] rowByte = new byte[width];
		System.arraycopy(data, row * width, rowByte, 0, rowByte.length);
		ImagePoint imagePoint;
		for (int i = 0; i < width; i++) {
			if (rowByte[i] == 0) {
				imagePoint = new ImagePoint(i, 0);
				blackPoint.add(imagePoint);
			} else if (rowByte[i] == 1) {
				imagePoint = new ImagePoint(i, 1);
				redPoint.add(imagePoint);
			} else {
				imagePoint = new ImagePoint(i, -1);
			}
			pointPosList.add(imagePoint);
		}
		pointPosList2.add(blackPoint);
		pointPosList2.add(pointPosList);
		pointPosList2.add(redPoint);
		return pointPosList2;
	}

	/**
	 * Frame with command 0x84 and no pixel data. It carries length 5, the colour flag red, the
	 * 16-bit start row and the run count; the count keeps only its low 8 bits.
	 */
	public static List<Byte> generateBlankLineData(int count, byte rowHigh,
			byte rowLow, int red) {
		List<Byte> data = new ArrayList<Byte>();
		data.add((byte) 0x55);
		data.add((byte) 0x55);
		data.add((byte) 0x8A);
		data.add((byte) 0x05);
		data.add((byte) red);
		data.add((byte) 0x84);
		data.add(rowHigh);
		data.add(rowLow);
		data.add((byte) count);
		// XOR of every byte from 0x8A through count. Only the low 8 bits survive the byte cast, so
		// sign-extended row bytes do not change the result.
		int sum = 0x05 ^ (red ^ (0x8A ^ 0x84) ^ rowHigh) ^ rowLow ^ count;
		data.add((byte) sum);
		data.add((byte) 0xAA);
		data.add((byte) 0xAA);
		return data;
	}

	/**
	 * 坐标优于的处理
	 */
	private static List<Byte> generateCoordinateData(
			List<ImagePoint> pointPosList3, List<ImagePoint> pointPosList,
			int count, byte rowHigh, byte rowLow,int packetSize, int red) {
		int len = 0;
		// Up to six pixels of the colour are sent as coordinates with command 0x83. The length
		// byte counts red, the command, the two row bytes, the count and the coordinate bytes.
		if (pointPosList3.size() <= 6) {
			byte[] cordinateData = BitmapUtil.getPointByCoordinates(
					pointPosList3,packetSize);
			len = 5 + cordinateData.length;
			List<Byte> data = new ArrayList<Byte>();
			data.add((byte) 0x55);
			data.add((byte) 0x55);
			data.add((byte) 0x8A);
			data.add((byte) len);
			data.add((byte) red);
			data.add((byte) 0x83);
			data.add(rowHigh);
			data.add(rowLow);
			data.add((byte) count);
			int sum = len ^ (red ^ (0x8A ^ 0x83) ^ rowHigh) ^ rowLow ^ count;
			for (byte b : cordinateData) {
				data.add((byte) b);
				sum = sum ^ b;
			}
			data.add((byte) sum);
			data.add((byte) 0xAA);
			data.add((byte) 0xAA);
			return data;
		} else if (pointPosList3.size() == pointPosList.size()) {
			return generateBlankLineData(count, rowHigh, rowLow, red);
		} else {
			// Otherwise a 0/1 mask is sent with command 0x85, padded with zeros to a multiple of 8
			// entries; for example, 13 entries gain 3 zeros to make 16.
			byte[] pointByte = getPointByData(pointPosList,
					packetSize, red);
			// 对齐
			int isChasing = pointByte.length % 8;
			if (isChasing != 0) {
				int surplus = 8 - isChasing;
				ByteBuffer bb = ByteBuffer.allocate(pointByte.length + surplus);
				bb.put(pointByte);
				for (int i = 0; i < surplus; i++) {
					bb.put((byte) 0);
				}
				pointByte = bb.array();
			}

			// Each int from ByteUtil.getString adds only its byte at index 3 of int2ByteArray to
			// the body and to the checksum.
			List<Integer> pointPosList2 = ByteUtil.getString(pointByte);
			len = 5 + pointPosList2.size();
			List<Byte> data = new ArrayList<Byte>();
			data.add((byte) 0x55);
			data.add((byte) 0x55);
			data.add((byte) 0x8A);
			data.add((byte) len);
			data.add((byte) red);
			data.add((byte) 0x85);
			data.add(rowHigh);
			data.add(rowLow);
			data.add((byte) count);
			int sum = len ^ (red ^ (0x8A ^ 0x85) ^ rowHigh) ^ rowLow ^ count;
			for (int i = 0; i < pointPosList2.size(); i++) {
				data.add(ByteUtil.int2ByteArray(pointPosList2.get(i))[3]);
				sum = sum
						^ ByteUtil.int2ByteArray(pointPosList2.get(i))[3];
			}

			data.add((byte) sum);
			data.add((byte) 0xAA);
			data.add((byte) 0xAA);
			return data;
		}
	}

	/**
	 * 数据区域转 位置+区域
	 */
	private static List<Byte> generateDataPatternData(
			List<List<ImagePoint>> pointPosList3, int count, byte rowHigh,
			byte rowLow,int packetSize) {
		int len = 0;
		byte[] cordinateData = getPointPositionByData(pointPosList3,packetSize);
		List<Integer> pointPosList2 = ByteUtil.getString(cordinateData);
		// Rows with both colours use command 0x03, which sits where the other frames put the
		// colour flag, so the length is 4 plus the body.
		len = 4 + pointPosList2.size();
		List<Byte> data = new ArrayList<Byte>();
		data.add((byte) 0x55);
		data.add((byte) 0x55);
		data.add((byte) 0x8A);
		data.add((byte) len);
		data.add((byte) 0x03);
		data.add(rowHigh);
		data.add(rowLow);
		data.add((byte) count);
		int sum = len ^ (0x8A ^ 0x03) ^ rowHigh ^ rowLow
				^ count;
		for (int i = 0; i < pointPosList2.size(); i++) {
			data.add(ByteUtil.int2ByteArray(pointPosList2.get(i))[3]);
			sum = sum ^ ByteUtil.int2ByteArray(pointPosList2.get(i))[3];
		}
		data.add((byte) sum);
		data.add((byte) 0xAA);
		data.add((byte) 0xAA);
		return data;
	}

	/**
	 * 处理数据格式
	 * 
	 * len+CMD+data
	 * 
	 * @param rowNum
	 * @param count
	 * @param pointPosList
	 * @param packetSize
	 * @return
	 */
	private static List<Byte> dealRowBtPostData(int rowNum, int count,
			List<List<ImagePoint>> pointPosList, int packetSize) {
		List<ImagePoint> pointPosList3 = pointPosList.get(0);
		List<ImagePoint> pointPos = pointPosList.get(2);
		// The start row is split into two bytes, so rows up to 65535 fit; row 300 gives 1 and 44.
		byte rowHigh = (byte) (rowNum / 256);
		byte rowLow = (byte) (rowNum % 256);
		// No pixels of either colour gives the 0x84 frame with flag 0, and both colours give the
		// pattern frame. One colour gives flag 2 with the value-0 list when that list is
		// non-empty, and flag 1 with the value-1 list otherwise.
		if (pointPosList3.size() == 0 && pointPos.size() == 0) {
			return generateBlankLineData(count, rowHigh, rowLow, 0);//空白行
		} else if (pointPosList3.size() != 0 && pointPos.size() != 0) {
			return generateDataPatternData(pointPosList, count, rowHigh, rowLow,packetSize);//双色行
		} else {
			int red = pointPosList3.size() != 0 ? 2 : 1;
			return generateCoordinateData(red == 2 ? pointPosList3 : pointPos,
					pointPosList.get(1),
					count, rowHigh, rowLow,packetSize, red);//位置数据行
		}
	}

	/**
	 * Output is a mask of min(width, packetSize) entries, rounded up to a multiple of 8, with 1
	 * for any marked pixel. It is followed by eight colour bytes (0 for value 0, 1 for value 1)
	 * for each group of eight mask entries that has a mark. Example: the group blank, 0, 1,
	 * then five blanks gives mask 0 1 1 0 0 0 0 0 and colours 0 0 1 0 0 0 0 0.
	 */
	public static byte[] getPointPositionByData(
			List<List<ImagePoint>> pointPosList2,int packetSize) {
		// The mask covers the row, capped at packetSize and rounded up to a multiple of 8; width
		// 13 with packetSize 200 gives 16.
		int len = Math.min(pointPosList2.get(1).size(),
				packetSize);
		int surp = len % 8;
		if (surp != 0) {
			len = len + 8 - surp;
		}
		byte[] bmByte = new byte[len];
		ByteArrayOutputStream pointPos = new ByteArrayOutputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<ImagePoint> pointPos3 = pointPosList2.get(1);

		byte[] redColor = new byte[8];
		StringBuilder builder = new StringBuilder();
		// k is the position within the current group of eight, so redColor holds the colour bytes
		// of that group.
		int k = 0;
		try {
			for (int i = 0; i < len; i++) {
				// Padding entries past the row end add 0 to the group without flushing it.
				if (i >= pointPos3.size()) {
					bmByte[i] = 0;
					builder.append("0");
				} else {
					if (pointPos3.get(i).gray == -1) {
						bmByte[i] = 0;
						builder.append("0");
						k++;
					} else {
						bmByte[i] = 1;
						builder.append("1");
						redColor[k] = (byte) (pointPos3.get(i).gray == 0 ? 0
								: 1);
						k++;
					}
					// A group is flushed after eight entries or at the last index, and its colour
					// bytes are written only if some entry in it is marked.
					if (builder.length() == 8 || (i == len - 1)) {
						if (!builder.toString().equals("00000000")) {
							pointPos.write(redColor);
						}
						redColor = new byte[8];
						builder = new StringBuilder();
						k = 0;
					}
				}
			}
			// A partial group, left when the row ends before the padded length, is written here if
			// it holds a mark.
			if (builder.indexOf("1") >= 0) {
				pointPos.write(redColor);
			}
			out.write(bmByte);
			out.write(pointPos.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	/**
	 * Gives 1 for each pixel of the selected colour and 0 elsewhere, over at most packetSize
	 * pixels. The selected colour is value 0 when red is 2 and value 1 otherwise.
	 */
	public static byte[] getPointByData(List<ImagePoint> pointPosList,
			int packetSize, int red) {
		int len = Math.min(pointPosList.size(), packetSize);
		byte[] bmByte = new byte[len];
		for (int i = 0; i < len; i++) {
			int color = pointPosList.get(i).gray;
			if (red == 2) {
				bmByte[i] = (byte) (color == 0 ? 1 : 0);
			} else {
				bmByte[i] = (byte) (color == 1 ? 1 : 0);
			}
		}
		return bmByte;
	}

}
