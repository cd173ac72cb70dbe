/*
 * Draws a bordered table of large-order statistics from a ten-slot int array. The caller fills the
 * array through setOrderCounts, and onDraw reads it on every redraw. When period is zero, the
 * table is four columns wide: three rows pair buy and sell counts by size, and a separate box
 * below holds the institutional in and out counts. Otherwise it is a narrower two-column table of
 * eight rows, with the buy side and the institutional inflow above a solid midline and the sell
 * side and outflow below it. All geometry comes from the layout values in AppGlobals and from
 * TextUtil.fontSize.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;
import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.TextUtil;

public final class LargeOrderView extends BaseView{
	/**
	 * Selects the layout in onDraw: zero gives the four-column table, and any other value gives
	 * the eight-row table.
	 */
	private int period;
	/**
	 * Slots are read as follows: 0, 1 and 2 are medium, large and extra-large buys; 3, 4 and 5 are
	 * the matching sells; 8 and 9 are the institutional in and out counts. Slots 6 and 7 are never
	 * read, but onDraw indexes up to 9, so any array given must hold at least ten elements.
	 */
	private int orderCounts[] = new int[10];	//大单买盘卖盘统计
	public LargeOrderView(Context context) {
		super(context);
	}
	/**
	 * Stores the caller's array reference itself, so later changes the caller makes to it show up
	 * on the next draw.
	 */
	public final void setOrderCounts(int orderCounts[]){
		this.orderCounts = orderCounts;
	}
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		if(this.period==0){
			//日线：大单统计表
			int b=TextUtil.fontSize+4;	//表头的高
			int x0=1;	//大单统计的起点x坐标
			// Integer percentages truncate: with marginTop 150, the 48% term is 72 and the 38%
			// offset used below is 57, so the table's top edge sits 57 px under y0.
			int y0=AppGlobals.bitmapB2.getHeight()+3+AppGlobals.marginTop*48/100;		//大单统计区域的参考y坐标
			int dw=AppGlobals.marginLeft-1;				//大单统计的表格长
			int dh=b*6+5;					//表格高
			// The save/restore pair limits the clip set next to this table, so other drawing on
			// the same canvas is not clipped.
			canvas.save();
			DrawUtils.clipRect(x0, y0+AppGlobals.marginTop*38/100, dw, dh, canvas);
			
			//画线
			DrawUtils.shapePaint.setColor(-65536);
			DrawUtils.strokeRect(x0, y0+AppGlobals.marginTop*38/100, dw-1, b*3, canvas);		//画第一表格
			// The second box starts b*3+4 below the table top, which leaves a 4 px gap under the
			// three-row box, and it is one row (b) tall.
			DrawUtils.strokeRect(x0, y0+AppGlobals.marginTop*38/100+b*3+4, dw-1, b, canvas);	//画第二表格
			
			// linePosx1 and linePosx2 are multiples of dw/4, so all columns but the last are equal
			// in width. For dw=302 they fall at 75, 150 and 225, and the last column gets the 2 px
			// remainder.
			int linePosx0=dw/4;		//第一条竖直分隔线
			int linePosx1=dw/4*2; 	//第二条竖直分隔线
			int linePosx2=dw/4*3;
			DrawUtils.linePaint.setColor(-65536);
			DrawUtils.drawLine(linePosx0+x0, 			y0+AppGlobals.marginTop*38/100, 			linePosx0+x0, y0+AppGlobals.marginTop*38/100+b*3, canvas);	//第一条竖直分隔线
			DrawUtils.drawLine(linePosx1+x0, 			y0+AppGlobals.marginTop*38/100, 			linePosx1+x0, y0+AppGlobals.marginTop*38/100+b*3, canvas);	//第二条竖直分隔线
			DrawUtils.drawLine(linePosx2+x0, 			y0+AppGlobals.marginTop*38/100, 			linePosx2+x0, y0+AppGlobals.marginTop*38/100+b*3, canvas);	//第三条竖直分隔线
			DrawUtils.drawLine(linePosx0+x0, 			y0+AppGlobals.marginTop*38/100+b*3+4,			linePosx0+x0, y0+AppGlobals.marginTop*38/100+b*4+4, canvas);	//第一条竖直分隔线
			DrawUtils.drawLine(linePosx1+x0, 			y0+AppGlobals.marginTop*38/100+b*3+4,			linePosx1+x0, y0+AppGlobals.marginTop*38/100+b*4+4, canvas);	//第二条竖直分隔线
			DrawUtils.drawLine(linePosx2+x0, 			y0+AppGlobals.marginTop*38/100+b*3+4,			linePosx2+x0, y0+AppGlobals.marginTop*38/100+b*4+4, canvas);	//第三条竖直分隔线
			
			//虚线
			for(int xi=x0+1;xi<x0+dw-1;xi+=3){					//横虚线
				DrawUtils.drawLine(xi, y0+AppGlobals.marginTop*38/100+b, xi, y0+AppGlobals.marginTop*38/100+b, canvas);
				DrawUtils.drawLine(xi, y0+AppGlobals.marginTop*38/100+b*2, xi, y0+AppGlobals.marginTop*38/100+b*2, canvas);
			}
	
			//大单表文字
			String bigBuyStr="特大买单";
			String bigSellStr="特大卖单";
			String midBuyStr="大买单";
			String midSellStr="大卖单";
			String smallBuyStr="中买单";
			String smallSellStr="中卖单";
			String inFundStr="机构吃货";
			String outFundStr="机构吐货";
			DrawUtils.textPaint.setColor(-65536);
			// (linePosx0-fontSize*4)/2 centers a four-character label in the first column. With
			// fontSize 16 and linePosx0 75 it gives 5, so the label starts at x0+5+1=7.
			// Three-character labels use fontSize*3.
			TextUtil.drawText(canvas, bigBuyStr, x0+(linePosx0-TextUtil.fontSize*4)/2+1, y0+AppGlobals.marginTop*38/100+4, 20);
			// Values are placed at the midpoint of the column to the right of their label, that is
			// linePosx0 plus half a column width.
			TextUtil.drawPlain(canvas, TextUtil.formatNumber(orderCounts[2]), linePosx0+x0+(linePosx1-linePosx0)/2, y0+AppGlobals.marginTop*38/100+4);	//特大买
			DrawUtils.textPaint.setColor(-16711936);
			TextUtil.drawText(canvas, bigSellStr, linePosx1+x0+1+(linePosx0-TextUtil.fontSize*4)/2, y0+AppGlobals.marginTop*38/100+4, 20);
			TextUtil.drawPlain(canvas, TextUtil.formatNumber(orderCounts[5]), linePosx2+x0+(linePosx1-linePosx0)/2, y0+AppGlobals.marginTop*38/100+4);	//特大卖
			DrawUtils.textPaint.setColor(-113084);
			TextUtil.drawText(canvas, midBuyStr, x0+(linePosx0-TextUtil.fontSize*3)/2+1, y0+AppGlobals.marginTop*38/100+4+b, 20);
			TextUtil.drawPlain(canvas, TextUtil.formatNumber(orderCounts[1]), linePosx0+x0+(linePosx1-linePosx0)/2, y0+AppGlobals.marginTop*38/100+4+b);	//大买
			DrawUtils.textPaint.setColor(-12386490);
			TextUtil.drawText(canvas, midSellStr, linePosx1+x0+1+(linePosx0-TextUtil.fontSize*3)/2, y0+AppGlobals.marginTop*38/100+4+b, 20);
			TextUtil.drawPlain(canvas, TextUtil.formatNumber(orderCounts[4]), linePosx2+x0+(linePosx1-linePosx0)/2, y0+AppGlobals.marginTop*38/100+4+b);	//大卖
			DrawUtils.textPaint.setColor(-96375);
			TextUtil.drawText(canvas, smallBuyStr, x0+(linePosx0-TextUtil.fontSize*3)/2+1, y0+AppGlobals.marginTop*38/100+4+b*2, 20);
			TextUtil.drawPlain(canvas, TextUtil.formatNumber(orderCounts[0]), linePosx0+x0+(linePosx1-linePosx0)/2, y0+AppGlobals.marginTop*38/100+4+b*2);	//中买
			DrawUtils.textPaint.setColor(-7733623);
			TextUtil.drawText(canvas, smallSellStr, linePosx1+x0+1+(linePosx0-TextUtil.fontSize*3)/2, y0+AppGlobals.marginTop*38/100+4+b*2, 20);
			TextUtil.drawPlain(canvas, TextUtil.formatNumber(orderCounts[3]), linePosx2+x0+(linePosx1-linePosx0)/2, y0+AppGlobals.marginTop*38/100+4+b*2);	//中卖
			DrawUtils.textPaint.setColor(-44460);
			TextUtil.drawText(canvas, inFundStr, x0+(linePosx0-TextUtil.fontSize*4)/2+1, y0+AppGlobals.marginTop*38/100+4+b*3+4, 20);
			StringBuffer sbInFund = new StringBuffer() ;				//机构吃货笔数文字
			// A zero count shows as "--". Any other value, negative included, is printed followed
			// by the 笔 unit; for example 12 becomes "12笔".
			if(orderCounts[8]==0){
				sbInFund.append("--");
			}else{
				sbInFund.append(orderCounts[8]);
				sbInFund.append("笔");
			}
			TextUtil.drawText(canvas,sbInFund.toString(), linePosx0+x0+(linePosx1-linePosx0)/2, y0+AppGlobals.marginTop*38/100+4+b*3+4, 17);	//机构进
			DrawUtils.textPaint.setColor(-11337902);
			TextUtil.drawText(canvas, outFundStr, linePosx1+x0+1+(linePosx0-TextUtil.fontSize*4)/2, y0+AppGlobals.marginTop*38/100+4+b*3+4, 20);
			StringBuffer sbOutFund = new StringBuffer() ;				//机构吐货笔数文字
			if(orderCounts[9]==0){
				sbOutFund.append("--");
			}else{
				sbOutFund.append(orderCounts[9]);
				sbOutFund.append("笔");
			}
			TextUtil.drawText(canvas, sbOutFund.toString(), linePosx2+x0+(linePosx1-linePosx0)/2, y0+AppGlobals.marginTop*38/100+4+b*3+4, 17);	//机构出
			canvas.restore();
		}else{
			//周,月,分钟
			int x0=1;	//大单统计的起点x坐标
			// The table runs from y0 down to marginTop. With marginTop 200 and a bitmapX height of
			// 20, y0=20+64=84, dh=200-84=116 and dhDiv8=14.
			int y0=AppGlobals.bitmapX.getHeight()+AppGlobals.marginTop*32/100;		//大单统计的起点y坐标
			// Halving marginLeft with a shift makes this table about half as wide as the
			// four-column one. It has just a label column and a value column split at dw/2.
			int dw=(AppGlobals.marginLeft>>1)-1;				//大单统计的表格长
			int dh=AppGlobals.marginTop-AppGlobals.bitmapX.getHeight()-AppGlobals.marginTop*32/100;
			// dhDiv8 is the height of each of the eight rows. The truncated remainder of dh/8
			// stays as blank space at the bottom of the box.
			int dhDiv8=dh/8;
			canvas.save();
			DrawUtils.clipRect(x0, y0, dw, dh, canvas);
			
			//画线
			DrawUtils.shapePaint.setColor(-65536);
			DrawUtils.strokeRect(x0, y0, dw-1, dh, canvas);		
			DrawUtils.linePaint.setColor(-65536);
			int linePosx0=dw/2;		//竖直分隔线
			DrawUtils.drawLine(linePosx0+x0, 			y0, 			linePosx0+x0, y0+y0+dh, canvas);	//第一条竖直分隔线
			// The solid line at dh/2 divides the four buy and inflow rows from the four sell and
			// outflow rows, so the dotted rules below skip the fourth eighth.
			DrawUtils.drawLine(x0, 						y0+dh/2, 		x0+dw, y0+dh/2, canvas);		//第一条水平分隔线	
			
			//虚线
			for(int xi=x0+1;xi<x0+dw-1;xi+=3){					//画横虚线
				DrawUtils.drawLine(xi, y0+dhDiv8, xi, y0+dhDiv8, canvas);
			}
			for(int xi=x0+1;xi<x0+dw-1;xi+=3){					//画横虚线
				DrawUtils.drawLine(xi, y0+dhDiv8*2, xi, y0+dhDiv8*2, canvas);
			}
			for(int xi=x0+1;xi<x0+dw-1;xi+=3){					//画横虚线
				DrawUtils.drawLine(xi, y0+dhDiv8*3, xi, y0+dhDiv8*3, canvas);
			}
			for(int xi=x0+1;xi<x0+dw-1;xi+=3){					//画横虚线
				DrawUtils.drawLine(xi, y0+dhDiv8*5, xi, y0+dhDiv8*5, canvas);
			}
			for(int xi=x0+1;xi<x0+dw-1;xi+=3){					//画横虚线
				DrawUtils.drawLine(xi, y0+dhDiv8*6, xi, y0+dhDiv8*6, canvas);
			}
			for(int xi=x0+1;xi<x0+dw-1;xi+=3){					//画横虚线
				DrawUtils.drawLine(xi, y0+dhDiv8*7, xi, y0+dhDiv8*7, canvas);
			}
	
			//大单表文字
			int linePosyTitle=y0+6;
			String bigBuyStr="特大买单";
			String bigSellStr="特大卖单";
			String midBuyStr="大买单";
			String midSellStr="大卖单";
			String smallBuyStr="中买单";
			String smallSellStr="中卖单";
			String inFundStr="机构吃货";
			String outFundStr="机构吐货";
			DrawUtils.textPaint.setColor(-65536);
			// Labels are anchored at a quarter of dw and values at three quarters, so each sits
			// roughly centered in its half of the table.
			TextUtil.drawText(canvas, bigBuyStr, x0+(dw/4), linePosyTitle, 17);
			TextUtil.drawPlain(canvas, TextUtil.formatNumber(orderCounts[2]), x0+(dw*3/4), linePosyTitle);	//特大买
			linePosyTitle+=dhDiv8;
			DrawUtils.textPaint.setColor(-113084);
			TextUtil.drawText(canvas, midBuyStr, x0+(dw/4), linePosyTitle, 17);
			TextUtil.drawPlain(canvas, TextUtil.formatNumber(orderCounts[1]), x0+(dw*3/4), linePosyTitle);	//大买
			linePosyTitle+=dhDiv8;
			DrawUtils.textPaint.setColor(-96375);
			TextUtil.drawText(canvas, smallBuyStr, x0+(dw*1/4), linePosyTitle, 17);
			TextUtil.drawPlain(canvas, TextUtil.formatNumber(orderCounts[0]), x0+(dw*3/4), linePosyTitle);	//中买
			linePosyTitle+=dhDiv8;
			DrawUtils.textPaint.setColor(-44460);
			TextUtil.drawText(canvas, inFundStr, x0+(dw/4), linePosyTitle, 17);
			StringBuffer sbInFund = new StringBuffer() ;				//机构吃货笔数文字
			if(orderCounts[8]==0){
				sbInFund.append("--");
			}else{
				sbInFund.append(orderCounts[8]);
				sbInFund.append("笔");
			}
			TextUtil.drawText(canvas, sbInFund.toString(), x0+(dw*3/4), linePosyTitle, 17);	//机构进
			// The color for the sell rows is set before the row advance. That order does not
			// matter, because both steps come before the next draw call.
			DrawUtils.textPaint.setColor(-16711936);
			linePosyTitle+=dhDiv8;
			TextUtil.drawText(canvas, bigSellStr, x0+(dw/4), linePosyTitle, 17);
			TextUtil.drawPlain(canvas, TextUtil.formatNumber(orderCounts[5]), x0+(dw*3/4), linePosyTitle);	//特大卖
			linePosyTitle+=dhDiv8;
			DrawUtils.textPaint.setColor(-12386490);
			TextUtil.drawText(canvas, midSellStr, x0+(dw/4), linePosyTitle, 17);
			TextUtil.drawPlain(canvas, TextUtil.formatNumber(orderCounts[4]), x0+(dw*3/4), linePosyTitle);	//大卖
			linePosyTitle+=dhDiv8;
			DrawUtils.textPaint.setColor(-7733623);
			TextUtil.drawText(canvas, smallSellStr, x0+(dw/4), linePosyTitle, 17);
			TextUtil.drawPlain(canvas, TextUtil.formatNumber(orderCounts[3]), x0+(dw*3/4), linePosyTitle);	//中卖
			linePosyTitle+=dhDiv8;
			DrawUtils.textPaint.setColor(-11337902);
			TextUtil.drawText(canvas, outFundStr, x0+(dw/4), linePosyTitle, 17);
			StringBuffer sbOutFund = new StringBuffer() ;				//机构吐货笔数文字
			if(orderCounts[9]==0){
				sbOutFund.append("--");
			}else{
				sbOutFund.append(orderCounts[9]);
				sbOutFund.append("笔");
			}
			// The outflow count uses the same "--" or 笔 formatting as the inflow count, and the
			// restore below discards the clip.
			TextUtil.drawText(canvas,sbOutFund.toString(), x0+(dw*3/4), linePosyTitle, 17);	//机构出
			canvas.restore();
		}
	}
}
