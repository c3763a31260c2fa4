/*
 * Computes an 8×8 two-dimensional discrete cosine transform in floating point, copying the block
 * and applying the same one-dimensional transform to each row and then to each column.
 */
package com.seltanor.common.download.simple;

public class FDCT implements DCT  
{  
	//  DCT浮点算法  
	public static double[][] fDctTransform(double[][] blk)  
	{  
		// Results go into a new array, so the caller's block is left unchanged; blk needs at least
		// 8 rows of at least 8 values.
		double[][] newBlk = new double[8][8];  
		double s07, s16, s25, s34, s0734, s1625;  
		double d07, d16, d25, d34, d0734, d1625;  

		// 转换储存格式  
		for (int i = 0; i < 8; i ++)  
		{  
			for (int j = 0; j < 8; j ++)  
			{  
				newBlk[i][j] = blk[i][j];  
			}  
		}  

		// process rows.  
		for (int i = 0; i <= 7; i ++)  
		{  
			// Butterfly step: sums of mirrored pairs feed the even outputs 0, 2, 4 and 6, and
			// differences feed the odd outputs.
			s07 = newBlk[i][0] + newBlk[i][7];  
			s16 = newBlk[i][1] + newBlk[i][6];  
			s25 = newBlk[i][2] + newBlk[i][5];  
			s34 = newBlk[i][3] + newBlk[i][4];  

			s0734 = s07 + s34;  
			s1625 = s16 + s25;  

			d07 = newBlk[i][0] - newBlk[i][7];  
			d16 = newBlk[i][1] - newBlk[i][6];  
			d25 = newBlk[i][2] - newBlk[i][5];  
			d34 = newBlk[i][3] - newBlk[i][4];  

			d0734 = s07 - s34;  
			d1625 = s16 - s25;  

			// The constants equal cos(kπ/16) for k = 1 to 7. Example: an all-ones block gives 0.5
			// * 0.707106781 * 8 ≈ 2.828 in each row's first slot and zero elsewhere, and the
			// column pass turns that into 8 at [0][0] and zeros everywhere else.
			newBlk[i][0] = 0.5 * (0.707106781 * (s0734 + s1625));  
			newBlk[i][1] = 0.5 * (0.980785280 * d07 + 0.831469612 * d16 + 0.555570233 * d25 + 0.195090322 * d34);  
			newBlk[i][2] = 0.5 * (0.923879532 * d0734 + 0.382683432 * d1625);  
			newBlk[i][3] = 0.5 * (0.831469612 * d07 - 0.195090322 * d16 - 0.980785280 * d25 - 0.555570233 * d34);  
			newBlk[i][4] = 0.5 * (0.707106781 * (s0734 - s1625));  
			newBlk[i][5] = 0.5 * (0.555570233 * d07 - 0.980785280 * d16 + 0.195090322 * d25 + 0.831469612 * d34);  
			newBlk[i][6] = 0.5 * (0.382683432 * d0734 - 0.923879532 * d1625);  
			newBlk[i][7] = 0.5 * (0.195090322 * d07 - 0.555570233 * d16 + 0.831469612 * d25 - 0.980785280 * d34);  

		}  

		// process columns.  
		for (int j = 0; j <= 7; j ++)  
		{  
			// The column pass reads the row pass's output in place, so rows must be done first.
			s07 = newBlk[0][j] + newBlk[7][j];  
			s16 = newBlk[1][j] + newBlk[6][j];  
			s25 = newBlk[2][j] + newBlk[5][j];  
			s34 = newBlk[3][j] + newBlk[4][j];  

			s0734 = s07 + s34;  
			s1625 = s16 + s25;  

			d07 = newBlk[0][j] - newBlk[7][j];  
			d16 = newBlk[1][j] - newBlk[6][j];  
			d25 = newBlk[2][j] - newBlk[5][j];  
			d34 = newBlk[3][j] - newBlk[4][j];  

			d0734 = s07 - s34;  
			d1625 = s16 - s25;  

			newBlk[0][j] = 0.5 * (0.707106781 * (s0734 + s1625));  
			newBlk[1][j] = 0.5 * (0.980785280 * d07 + 0.831469612 * d16 + 0.555570233 * d25 + 0.195090322 * d34);  
			newBlk[2][j] = 0.5 * (0.923879532 * d0734 + 0.382683432 * d1625);    
			newBlk[3][j] = 0.5 * (0.831469612 * d07 - 0.195090322 * d16 - 0.980785280 * d25 - 0.555570233 * d34);   
			newBlk[4][j] = 0.5 * (0.707106781 * (s0734 - s1625));    
			newBlk[5][j] = 0.5 * (0.555570233 * d07 - 0.980785280 * d16 + 0.195090322 * d25 + 0.831469612 * d34);  
			newBlk[6][j] = 0.5 * (0.382683432 * d0734 - 0.923879532 * d1625);  
			newBlk[7][j] = 0.5 * (0.195090322 * d07 - 0.555570233 * d16 + 0.831469612 * d25 - 0.980785280 * d34);  
		}  

		return newBlk;
	}  
}
