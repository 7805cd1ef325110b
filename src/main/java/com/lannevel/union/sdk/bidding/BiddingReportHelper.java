/*
 * Works out the CPM and source to report to a bidding source after two reward-video ads compete,
 * with one path for when the bidding side loses and one for when it wins. Both paths parse the two
 * ads' CPM strings and look up a coefficient from the source's report config, which holds tiers
 * keyed by CPM range. They scale or blend the CPMs, truncate to two decimals, and round to coarse
 * steps when the other ad's bidding type is not "2". The result is a BiddingReportData that stays
 * unfilled if either ad is null or any step throws.
 */
package com.lannevel.union.sdk.bidding;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BiddingReportHelper {
	/**
	 * 获取当前的系数
	 */
	private static double getLossCoefficient(double cpm, String source){
		// Scans the tiers in list order and returns the fxs of the first tier whose range [mincpm,
		// maxcpm) holds cpm; a maxcpm of 0 leaves that tier without an upper bound. For example,
		// with tiers {0,50} and {50,0}, a cpm of 80 matches the second tier. With no config, no
		// tiers or no match it returns 0, so the winner's CPM is reported unscaled.
		AdSetting.Data.As.Bdr biddingDataReportSwitch = AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(source);
		if (biddingDataReportSwitch != null && (biddingDataReportSwitch.getBxs() != null && biddingDataReportSwitch.getBxs().size()>0)){
			for (int i=0; i<biddingDataReportSwitch.getBxs().size(); i++){
				double maxcpm = biddingDataReportSwitch.getBxs().get(i).getMaxcpm();
				double mincpm = biddingDataReportSwitch.getBxs().get(i).getMincpm();
				if (maxcpm == 0){
					if (cpm >= mincpm){
						return biddingDataReportSwitch.getBxs().get(i).getFxs();
					}
				}else {
					if (cpm >= mincpm && cpm < biddingDataReportSwitch.getBxs().get(i).getMaxcpm()){
						return biddingDataReportSwitch.getBxs().get(i).getFxs();
					}
				}
			}
		}

		return 0;
	}

	/**
	 * Builds the report for a loss: the winner's CPM raised by the loser-tier coefficient, sent
	 * under the winner's source unless the source is swapped further down.
	 */
	public static BiddingReportData getLossReportData(String source, UnionRewardVideoAd sucess_ad, UnionRewardVideoAd failed_ad) {
		BiddingReportData reportData = new BiddingReportData();

		if (sucess_ad == null || failed_ad == null){
			return reportData;
		}
		try {
			double sucess_cpm = Double.parseDouble(sucess_ad.getAdInfo().getCpm());
			String sucess_source = sucess_ad.getAdInfo().getSource();
			double failed_cpm = Double.parseDouble(failed_ad.getAdInfo().getCpm());

			//默认reportSource为胜利方source
			String reportSource = sucess_ad.getAdInfo().getSource();

			double fxs = getLossCoefficient(failed_cpm, source);
			BLogger.d("UAD_BIDDING_NEW_LOG","新队列bidding，上报cpm的系数=" + fxs);
			//获取用来上报的数据
			double report_cpm = sucess_cpm*(1+fxs);
			// BigDecimal with RoundingMode.DOWN truncates to two decimals: a winner at 10 with fxs
			// 0.157 gives 11.57.
			report_cpm = new BigDecimal(report_cpm).setScale(2, RoundingMode.DOWN).doubleValue();

			if("2".equals(sucess_ad.getAdInfo().getBiddingType())) {
				//情况2：竞胜的cpm是bidding cpm,按公式处理即可
				BLogger.d("UAD_BIDDING_LOG", "getLossReportCpm 情况2：竞胜的cpm是bidding cpm,按公式处理即可,report_cpm=" + report_cpm + " failed_cpm=" + failed_cpm );
			} else {
				//情况1：竞胜的cpm是传统瀑布流中的cpm
				BLogger.d("UAD_BIDDING_LOG", "getLossReportCpm 情况1：竞胜的cpm是传统瀑布流中的cpm，sucess_source=" + sucess_source + " report_cpm=" + report_cpm + " failed_cpm=" + failed_cpm );
				// For an old-queue loser whose source is the winning source, the winner's raw CPM
				// is reported with no markup.
				if (source.equals(reportSource) && !failed_ad.getAdInfo().isNewQueue()){
					BLogger.d("UAD_BIDDING_LOG", "getLossReportCpm source相同,不做处理" );
					report_cpm = sucess_cpm;
				} else {
					// Rounds down to a step: at 1000 or more to a whole hundred (1135.4 gives
					// 1100); below that to a multiple of 5 (28.9 gives 28, and 28 % 10 = 8, 8 / 5
					// = 1, so 25).
					int cpm  =  (int)report_cpm;
					int cpm_report = 0;
					if (report_cpm>=1000) {
						//千、百分位数，向下取整百 如 1135 =》1100
						cpm = cpm/100;
						cpm_report = cpm*100;
					} else {
						// 个、十位    0-4 取 0 5-9取5 如：23-》20； 28-》25；
						cpm = cpm%10;
						cpm = cpm/5;
						cpm_report = cpm==0 ? ((int)report_cpm)/10*10 : ((int)report_cpm)/10*10+5;
					}

					report_cpm = cpm_report;
					// Rounding can fall below the winner's CPM: a winner at 22 with fxs 0.1 gives
					// about 24.2, which rounds to 20, so the unrounded value of about 24.2 is
					// reported instead.
					if (report_cpm<sucess_cpm){
						// 回退为未截断小数位的计算值
						report_cpm = sucess_cpm*(1+fxs);
					}
				}

			}

			if (failed_ad.getAdInfo().isNewQueue()){
				BLogger.d("UAD_BIDDING_NEW_LOG", "bidding的source：" + failed_ad.getAdInfo().getSource() + " reportSource：" + reportSource + " 是否是新队列bidding：" + failed_ad.getAdInfo().isNewQueue());
			} else {
				BLogger.d("UAD_BIDDING_LOG","bidding的source：" + failed_ad.getAdInfo().getSource() + " reportSource：" + reportSource + " 是否是新队列bidding：" + failed_ad.getAdInfo().isNewQueue());
			}
			AdSetting.Data.As.Bdr biddingDataReportSwitch = AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(source);
			// Math.random() * 100 lies in [0, 100), so a swe of 100 or more always swaps and a swe
			// below 0 never does.
			double random_value = Math.random() * 100;
			// Only for new-queue losers whose source equals the winner's, and only where the source
			// has a report config. The source is swapped roughly getSwe() percent of the time, since
			// random_value lies in [0, 100).
			if (failed_ad.getAdInfo().isNewQueue() && reportSource.equals(failed_ad.getAdInfo().getSource()) && biddingDataReportSwitch != null && biddingDataReportSwitch.getSwe() >= random_value ){
				// The swapped-in source is the id of whatever chooseRandSource returns for the
				// current source.
				reportSource = AdTool.getAdTool().getAdxManager().chooseRandSource(reportSource).getId();
				BLogger.d("UAD_BIDDING_NEW_LOG","新队列bidding，上报source=" + reportSource);
			}
			reportData.setReportCpm(report_cpm);
			reportData.setSource(reportSource);

			if (failed_ad.getAdInfo().isNewQueue()){
				BLogger.d("UAD_BIDDING_NEW_LOG",source + " getLossReportCpm 原始sucess_cpm=" + sucess_cpm + "最终reportCpm=" + report_cpm + " reportSource=" + reportSource);
			} else {
				BLogger.d("UAD_BIDDING_LOG",source + " getLossReportCpm 原始sucess_cpm=" + sucess_cpm + "最终reportCpm=" + report_cpm + " reportSource=" + reportSource);
			}
		} catch (Exception e) {
			// Bad CPM strings or other failures land here; the returned object keeps whatever was
			// set before the throw, which is nothing, since both setters run last.
			if (failed_ad.getAdInfo().isNewQueue()){
				Log.e("UAD_BIDDING_NEW_LOG", source + " getLossReportCpm error" + e.getMessage());
			} else {
				Log.e("UAD_BIDDING_LOG", source + " getLossReportCpm error" + e.getMessage());
			}
		}

		return reportData;
	}


	/**
	 * 获取当前的系数
	 */
	private static double getWinCoefficient(double cpm, String source){
		// Uses the same first-match tier lookup as getLossCoefficient but returns xs, and the
		// caller passes the winner's CPM rather than the loser's.
		AdSetting.Data.As.Bdr biddingDataReportSwitch = AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(source);
		if (biddingDataReportSwitch != null && (biddingDataReportSwitch.getBxs() != null && biddingDataReportSwitch.getBxs().size()>0)){
			for (int i=0; i<biddingDataReportSwitch.getBxs().size(); i++){
				double maxcpm = biddingDataReportSwitch.getBxs().get(i).getMaxcpm();
				double mincpm = biddingDataReportSwitch.getBxs().get(i).getMincpm();
				if (maxcpm == 0){
					if (cpm >= mincpm){
						return biddingDataReportSwitch.getBxs().get(i).getXs();
					}
				}else {
					if (cpm >= mincpm && cpm < biddingDataReportSwitch.getBxs().get(i).getMaxcpm()){
						return biddingDataReportSwitch.getBxs().get(i).getXs();
					}
				}
			}
		}

		return 0;
	}


	/**
	 * Builds the report for a win: a blend of the winner's and loser's CPMs, always sent under the
	 * loser's source.
	 */
	public static BiddingReportData getWinReportData(String source, UnionRewardVideoAd sucess_ad, UnionRewardVideoAd failed_ad) {
		BiddingReportData reportData = new BiddingReportData();

		if (sucess_ad == null || failed_ad == null){
			return reportData;
		}
		try {
			double sucess_cpm = Double.parseDouble(sucess_ad.getAdInfo().getCpm());
			String sucess_source = sucess_ad.getAdInfo().getSource();
			double failed_cpm = Double.parseDouble(failed_ad.getAdInfo().getCpm());
			String reportSource = failed_ad.getAdInfo().getSource();

			double xs = getWinCoefficient(sucess_cpm, source);
			//获取用来上报的数据
			double report_cpm = xs*sucess_cpm + (1-xs)*failed_cpm;
			// The report is xs * winner + (1 - xs) * loser, so xs 0.3 with CPMs 20 and 10 gives
			// 13.0; xs 0 reports the loser's CPM and xs 1 the winner's.
			report_cpm = new BigDecimal(report_cpm).setScale(2, RoundingMode.DOWN).doubleValue();

			if("2".equals(failed_ad.getAdInfo().getBiddingType())) {
				//情况2：第二高的cpm是bidding cpm,按公式处理即可
				BLogger.d("UAD_BIDDING_LOG", "getWinReportData 情况2：第二高的cpm是bidding cpm,按公式处理即可,report_cpm=" + report_cpm + " failed_cpm=" + failed_cpm );
			} else {
				//情况1：胜且第二高广告位是传统瀑布流广告位
				BLogger.d("UAD_BIDDING_LOG", "getWinReportData 情况1：竞胜且第二高广告位是传统瀑布流广告位，sucess_source=" + sucess_source + " report_cpm=" + report_cpm + " failed_cpm=" + failed_cpm );
				// When the runner-up comes from the queried source, its raw CPM is reported with
				// no blending or rounding.
				if (source.equals(failed_ad.getAdInfo().getSource())) {
					BLogger.d("UAD_BIDDING_LOG", "getWinReportData source相同,不做处理" );
					report_cpm = failed_cpm;

				} else {
					int cpm = (int)report_cpm;
					int cpm_report = 0;
					if (report_cpm>=1000) {
						//千、百分位数，向下取整百 如 1135 =》1100
						cpm = cpm/100;
						cpm_report = cpm*100;
					} else {
						// 个、十位    0-4 取 0 5-9取5 如：23-》20； 28-》25；
						cpm = cpm%10;
						cpm = cpm/5;
						cpm_report = cpm==0 ? ((int)report_cpm)/10*10 : ((int)report_cpm)/10*10+5;
					}

					report_cpm = cpm_report;
					// If the rounded value is above the winner's CPM, the loser's raw CPM is
					// reported instead.
					if (report_cpm>sucess_cpm){
						BLogger.d("UAD_BIDDING_LOG", "getWinReportData report_cpm超出边界，不做处理" );
						report_cpm = failed_cpm;
					}
				}
			}
			reportData.setReportCpm(report_cpm);
			reportData.setSource(reportSource);

			BLogger.d("UAD_BIDDING_LOG",source + " getWinReportData 原始failed_cpm=" + failed_cpm + "最终reportCpm=" + report_cpm + " reportSource=" + reportSource);
		} catch (Exception e) {
			// On failure the object comes back without a CPM or source set.
			Log.e("UAD_BIDDING_LOG", source + " getWinReportData error" + e.getMessage());
		}

		return reportData;
	}
}
