/*
 * Holds one player's per-hole Scoring list and recomputes the scorecard statistics from it on each
 * measure() call, which needs scorings set to a non-null list. Counters are reset, then one pass
 * sums strokes and putts, puts each hole in a score-to-par bucket and adds strokes over par by par
 * type.
 */
package com.galtavik.xygolf.ui.integral;

import com.galtavik.xygolf.bean.Scoring;

import java.io.Serializable;
import java.util.List;

/**
 * 用来测量记分卡数据
 */
public class Achievement implements Serializable{
	public int par3;
	public int par4;
	public int par5;
	public int eagle_add;
	public int birdie;
	public int par;
	public int bogey;
	public int double_bogey;
	public int triple_bogey_add;
	public int ganshu_count;
	public int tuigan_count;
	public int biaozhu_count;
	/**对应每个洞的实体**/
	public List<Scoring> scorings;
	
	public void measure(){
		par3 = 0;
		par4 = 0;
		par5 = 0;
		eagle_add = 0;
		birdie = 0;
		par = 0;
		bogey = 0;
		double_bogey = 0;
		triple_bogey_add = 0;
		
		ganshu_count = 0;
		tuigan_count = 0;
		for(int i = 0 ; i < scorings.size() ; i++){
			Scoring scoring = scorings.get(i);
			ganshu_count += scoring.reacue;
			tuigan_count += scoring.puscue;
			// x is holcue minus reacue (strokes under par), e.g. 3 on a par 4 is a birdie. Each
			// hole lands in exactly one bucket.
			int x = scoring.holcue - scoring.reacue;
			if (x >= 2) {eagle_add ++;}
			else if (x == 1) {birdie ++;}
			else if (x == 0) {par ++;}
			else if (x == -1) {bogey ++;}
			else if (x == -2) {double_bogey ++;}
			else if (x <= -3) {triple_bogey_add ++;}
			// Par buckets sum strokes minus par, e.g. a par 3 played in 5 adds 2 to par3. A hole
			// whose par is outside 3 to 5 adds to none of them.
			if (scoring.holcue == 3) {
				par3 += scoring.reacue - scoring.holcue;
			}
			if (scoring.holcue == 4) {
				par4 += scoring.reacue - scoring.holcue;
			}
			if (scoring.holcue == 5) {
				par5 += scoring.reacue - scoring.holcue;
			}
		}
	}
}
