/*
 * Prepares a Data Matrix symbol for codeword reading. The constructor checks the symbol's size,
 * finds its Version and copies the modules of every data region, minus their borders, into one
 * contiguous mappingBitMatrix. readUtah then reads eight modules around a corner point into one
 * codeword. It reads each module through readModule, which wraps negative coordinates and marks
 * the module in readMappingMatrix. The two matrices share width and height, so a caller can later
 * see which modules no codeword has taken.
 */
package datamatrix;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.decoder.Version;

public final class BitMatrixParser {
  
/**
 * 匹配到的版本
 */
public final Version version;

/**
 * 去掉每个数据区边框后的像素列表
 */
public final BitMatrix mappingBitMatrix;

/**
 * 记录已读取的模块，与  mappingBitMatrix 同宽高
 */
public final BitMatrix readMappingMatrix;
  
  
  /**
   * @param bitMatrix  像素列表，就是一串像素点的  bit 值
   * @throws FormatException 尺寸不合法或找不到对应版本时
   */
  public BitMatrixParser(BitMatrix bitMatrix) throws FormatException {
		
		// 高度必须在 8 到 144 之间，且为偶数
		int numRows = bitMatrix.getHeight();
		if (numRows < 8 || numRows > 144 || (numRows & 0x01) != 0) {
			throw FormatException.getFormatInstance();
		}

		// 宽度必须为偶数
		int numColumns = bitMatrix.getWidth();
		if ((numColumns & 0x01) != 0) {
			throw FormatException.getFormatInstance();
		}

		// 按宽高查找对应的版本
		Version version = Version.getVersionForDimensions(numRows, numColumns);
		if (version == null) {
			throw FormatException.getFormatInstance();
		}
		this.version = version;

		// Unlike the checks above, a mismatch here throws IllegalArgumentException rather than
		// FormatException, so a caller that catches only FormatException will not catch it.
		if (numRows != this.version.getSymbolSizeRows()) {
			throw new IllegalArgumentException("Dimension of bitMatrix must match the version size");
		}

		// 依赖版本，去掉每个数据区的边框，拼成新的像素列表
		int dataRegionRows = this.version.getDataRegionSizeRows();
		int dataRegionColumns = this.version.getDataRegionSizeColumns();
		// Integer division absorbs the two border modules per region. For example, 28 rows with
		// 12-row regions give 28 / 12 = 2 regions and 24 extracted rows.
		int numDataRegionsRow = numRows / dataRegionRows;
		int numDataRegionsColumn = numColumns / dataRegionColumns;
		BitMatrix extracted = new BitMatrix(numDataRegionsColumn * dataRegionColumns, numDataRegionsRow * dataRegionRows);
		for (int dataRegionRow = 0; dataRegionRow < numDataRegionsRow; dataRegionRow++) {
			int dataRegionRowOffset = dataRegionRow * dataRegionRows;
			for (int dataRegionColumn = 0; dataRegionColumn < numDataRegionsColumn; dataRegionColumn++) {
				int dataRegionColumnOffset = dataRegionColumn * dataRegionColumns;
				for (int i = 0; i < dataRegionRows; i++) {
					// Each source region is its data plus one border module on each side, which
					// gives the stride of dataRegionRows + 2 and the +1 that skips the leading
					// border. With 12-row regions, row 0 of the second region row is read from
					// source row 14 + 1 = 15 and written to row 12.
					int readRowOffset = (dataRegionRows + 2) * dataRegionRow + 1 + i;
					int writeRowOffset = dataRegionRowOffset + i;
					for (int j = 0; j < dataRegionColumns; j++) {
						// Columns follow the same stride of dataRegionColumns + 2 per region plus
						// 1. Only black modules are set, since a new BitMatrix starts with every
						// bit clear.
						if (bitMatrix.get((dataRegionColumns + 2) * dataRegionColumn + 1 + j, readRowOffset)) {
							extracted.set(dataRegionColumnOffset + j, writeRowOffset);
						}
					}
				}
			}
		}
		this.mappingBitMatrix = extracted;
		
		//新的矩阵，记录哪些模块已经读取过
		this.readMappingMatrix = new BitMatrix(this.mappingBitMatrix.getWidth(), this.mappingBitMatrix.getHeight());
	}
  
  /**
	 * 读取一个模块，并在  readMappingMatrix 中标记为已读取。坐标越界时绕到矩阵另一侧
	 * @param topC1 - 行坐标
	 * @param topC2 - 列坐标
	 * @param right1 - 行数
	 * @param right2 - 列数
	 * @return boolean 该模块是否为黑
	 */
	public final boolean readModule(int topC1,int topC2, int right1 ,int right2) {
		

		// Only negative coordinates wrap. A row wrap shifts the column by 4 - ((rows + 4) & 7),
		// which is 4 for 12 rows and -2 for 10. The column check then sees the shifted value.
		int over1 =  topC1 ;
		int over2 = topC2 ;
		
		if(over1 < 0 || over2 < 0 ) {
			
			if(over1 < 0  ) {
				over1 += right1;
				over2 += 4 - (right1 + 4  & 0x7);
			}
			
			if(over2 < 0 ) {
				over2 += right2;
				over1 += 4 - (right2 + 4  & 0x7);
			}
		}
		
		// The module is marked read before its value is returned. Both matrices take the column
		// first, then the row.
		this.readMappingMatrix.set(over2,over1);
		
		return  this.mappingBitMatrix.get(over2,over1);
	}
	
	/**
	 * 
	 * <p>读取一个码字的 8 个模块</p> 
	 * @param topC1 - 主点的  行坐标
	 * @param topC2 - 主点的  列坐标
	 * @param right1 - 行数
	 * @param right2 - 列数
	 * @return int 读取到的   二进制串，转化成的 10 进制
	 */
	public final int readUtah(int topC1,int topC2, int right1 ,int right2) {
		// The first module read becomes the most significant bit, giving 0 to 255. Relative to
		// (topC1, topC2), row -2 uses columns -2 and -1, while rows -1 and 0 use columns -2, -1
		// and 0.
		int number = 0;
		
		if(readModule(topC1 -2,topC2 - 2 ,right1, right2))
			number |=1;
		
		
		// Each read except the last is followed by exactly one shift. Without it, two modules
		// would land in the same bit.
		number <<= 1;
		
		if(readModule(topC1 -2,topC2 - 1 ,right1,right2))
			number |=1;
		
		number <<= 1;
		
		if(readModule(topC1-1,topC2 - 2,right1,right2))
			number |=1;
		
		number <<= 1;

		if(readModule(topC1-1,topC2 - 1,right1,right2))
			number |=1;

		number <<= 1;
		
		if(readModule(topC1 -1,topC2  ,right1,right2))
			number |=1;
		
		number <<= 1;
		
		if(readModule(topC1   ,topC2- 2, right1, right2))
			number |=1;		
		
		number <<= 1;
		
		if(readModule(topC1  ,topC2  - 1,right1,right2))
			number |=1;
		
		number <<= 1;
		
		if(readModule(topC1   ,topC2,right1,right2))
			number |=1;
		
		return number;

	}
}
