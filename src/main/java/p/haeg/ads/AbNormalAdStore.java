/*
 * Keeps a local record of abnormal ads and a per-creative counter that caps how often one creative
 * is counted. recordAbnormalAd first asks shouldCountAd, which loads or creates the aggregate row
 * for the ad's creative, unit, type, format and format class and caches it under a guuid keyed by
 * impression id. canShowCreative then checks the count against the configured maximum. Accepted
 * ads are inserted into abnormal_table, and on a fresh insert persistAggAd bumps the aggregate in
 * both the database and the cache. getUnsentAds pages stored ads out and deleteSentAds removes
 * them afterwards.
 */
package p.haeg.ads;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.features.abnormalads.AbNormalAd;
import com.appharbr.sdk.engine.features.abnormalads.AggAbNormalAd;
import com.appharbr.sdk.storage.db.entities.DataConvertorAbNormal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AbNormalAdStore {

    /**
     * Row cap for one getUnsentAds page; a page of exactly this size is reported as possibly
     * having more.
     */
    public final int maxAds = 1000;

    /**
     * aggAds caches aggregates by guuid and guuidByImpId maps each impression id to its guuid;
     * both are filled together in shouldCountAd and nothing here removes entries.
     */
    public final Map<String, AggAbNormalAd> aggAds = new HashMap<>();
    public final Map<String, String> guuidByImpId = new HashMap<>();

    public static volatile AbNormalAdStore instance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first read see a fully
     * built instance, and the second check inside the lock stops two threads creating two stores.
     */
    public static AbNormalAdStore getInstance() {

        if (instance == null) {
            synchronized (AbNormalAdStore.class) {
                if (instance == null) {
                    instance = new AbNormalAdStore();
                }
            }
        }

        return instance;
    }

    public final DataConvertorAbNormal dataConvertor = new DataConvertorAbNormal();
    public final AggAdConverter aggConverter = new AggAdConverter();

    public void recordAbnormalAd(@NonNull AbNormalAd abNormalAd) {
        // Ads without a display time (-1), creative id or impression id are dropped before any
        // lookup.
        if (abNormalAd.getDisplay_time() != -1
                && !TextUtils.isEmpty(abNormalAd.getCreative_id())
                && !TextUtils.isEmpty(abNormalAd.getImp_id())) {

            // check if should be counted
            if (!shouldCountAd(abNormalAd)) {
                return;
            }

            // shouldCountAd has just mapped this impression id to a cached aggregate, so the
            // lookups below find one.
            String guuid = guuidByImpId.get(abNormalAd.getImp_id());

            abNormalAd.setLast_seen(aggAds.get(guuid).getLastSeen());
            abNormalAd.setNumber_of_seen(aggAds.get(guuid).getNumberOfAds());

            String where[] = new String[] {"dt"};
            String whereArgs[] = new String[] {String.valueOf(abNormalAd.getDisplay_time())};
            ContentValues cv = dataConvertor.toContentValues(abNormalAd);
            // The insert carries dt = display time as its where pair; persistAggAd then counts it
            // only if the result is INSERTED.
            DbQuery dbQuery = new DbQuery("abnormal_table", where, whereArgs, cv);
            InsertResult result = DatabaseManager.getInstance().insert(dbQuery);
            persistAggAd(abNormalAd, result);
        }
    }

    public final boolean shouldCountAd(@NonNull final AbNormalAd abNormalAd) {

        final String impId = abNormalAd.getImp_id();

        // The database lookup runs once per impression id; later ads with the same id reuse the
        // cached guuid even if their creative fields differ.
        if (!guuidByImpId.containsKey(impId)) {

            String where[] = new String[] {"cid", "uid", "adt", "adf", "adfc"};
            String whereArgs[] = new String[] {abNormalAd.getCreative_id(), abNormalAd.getUnit_id(), String.valueOf(abNormalAd.getAd_type()), String.valueOf(abNormalAd.getAd_format()), String.valueOf(abNormalAd.getAd_format_class())};
            DbQuery dbQuery = new DbQuery("abnormal_agg_table", where, whereArgs, DbQuery.Operator.EQUAL, DbQuery.SortOrder.ASCENDING, "_id", 1);

            // if not then check db and if not create new
            AggAbNormalAd aggAd = (AggAbNormalAd) DatabaseManager.getInstance().querySingle(dbQuery, aggConverter);
            if (aggAd == null) {
                aggAd = new AggAbNormalAd();
                aggAd.setGUuid(UUID.randomUUID().toString());
                aggAd.setCid(abNormalAd.getCreative_id());
                aggAd.setUid(abNormalAd.getUnit_id());
                aggAd.setAdt(abNormalAd.getAd_type());
                aggAd.setAdf(abNormalAd.getAd_format());
                aggAd.setAdfc(abNormalAd.getAd_format_class());
                // A new aggregate starts at -1 so that the first stored ad brings it to 0 in
                // persistAggAd; previousSeen holds this ad's display time.
                aggAd.setNumberOfAds(-1);
                aggAd.setPreviousSeen(abNormalAd.getDisplay_time());

                // The same query object is reused for the insert, now carrying the new row's
                // values.
                dbQuery.setContentValues(aggConverter.toContentValues(aggAd));
                DatabaseManager.getInstance().insert(dbQuery);
            }

            // put in map
            aggAds.put(aggAd.getGUuid(), aggAd);
            guuidByImpId.put(impId, aggAd.getGUuid());
        }

        // Evaluated on every call, including for impression ids already cached, so the cap can
        // turn to false between ads of one impression.
        return canShowCreative(guuidByImpId.get(impId));
    }

    @NonNull
    public Pair<Boolean, List<AbNormalAd>> getUnsentAds() {

        // The selection joins each stored ad to its aggregate on creative, format, format class
        // and unit, but not ad type. It keeps ads whose puuid differs from the current id, orders
        // them oldest display time first and caps them at maxAds; the empty appends only add
        // spaces.
        StringBuilder sql = new StringBuilder("SELECT");
        sql.append(' ');

        sql.append("ad._id,");
        sql.append(' ');
        sql.append("ad.puuid,");
        sql.append(' ');
        sql.append("ad.iuuid,");
        sql.append(' ');
        sql.append("ad.cid,");
        sql.append(' ');
        sql.append("ad.uid,");
        sql.append(' ');
        sql.append("");
        sql.append(' ');
        sql.append("ad.adt,");
        sql.append(' ');
        sql.append("ad.adf,");
        sql.append(' ');
        sql.append("ad.adfc,");
        sql.append(' ');
        sql.append("ad.ab,");
        sql.append(' ');
        sql.append("ad.anv,");
        sql.append(' ');
        sql.append("");
        sql.append(' ');
        sql.append("ad.clicked,");
        sql.append(' ');
        sql.append("ad.closed,");
        sql.append(' ');
        sql.append("ad.killed,");
        sql.append(' ');
        sql.append("ad.blocked,");
        sql.append(' ');
        sql.append("ad.blocked_triggers,");
        sql.append(' ');
        sql.append("");
        sql.append(' ');
        sql.append("ad.clicks,");
        sql.append(' ');
        sql.append("ad.duration,");
        sql.append(' ');
        sql.append("ad.dt,");
        sql.append(' ');
        sql.append("ad.et,");
        sql.append(' ');
        sql.append("ad.rt,");
        sql.append(' ');
        sql.append("");
        sql.append(' ');
        sql.append("ad.bt,");
        sql.append(' ');
        sql.append("ad.st,");
        sql.append(' ');
        sql.append("ad.nads,");
        sql.append(' ');
        sql.append("ad.cts,");
        sql.append(' ');
        sql.append("agg.ads,");
        sql.append(' ');
        sql.append("agg.last_seen");
        sql.append(' ');

        sql.append("FROM");
        sql.append(' ');
        sql.append("abnormal_table");
        sql.append(' ');
        sql.append("ad");
        sql.append(' ');
        sql.append("INNER JOIN");
        sql.append(' ');
        sql.append("abnormal_agg_table");
        sql.append(' ');
        sql.append("agg ON");
        sql.append(' ');
        sql.append("ad.cid = agg.cid");
        sql.append(' ');
        sql.append("AND ad.adf = agg.adf");
        sql.append(' ');
        sql.append("AND ad.adfc = agg.adfc");
        sql.append(' ');
        sql.append("AND ad.uid = agg.uid");
        sql.append(' ');
        sql.append("WHERE ad.puuid !=?");
        sql.append(' ');
        sql.append("ORDER BY ad.dt ASC");
        sql.append(' ');
        sql.append("LIMIT ");
        sql.append(maxAds);

        String where[] = new String[] {DeviceIds.INSTANCE.getCurrentUuid().toString()};
        DbQuery query = new DbQuery(sql, where);
        List<AbNormalAd> abnormalAds = DatabaseManager.getInstance().query(query, dataConvertor);

        // The flag is true only for a full page, e.g. 1000 rows gives true and 999 gives false, so
        // a full page signals that more rows may remain.
        return new Pair<>(abnormalAds.size() == maxAds, abnormalAds);
    }

    public void deleteSentAds(@Nullable List<AbNormalAd> list) {
        if (list != null && !list.isEmpty()) {

            // The first and last display times bound the delete, which relies on the list being in
            // getUnsentAds order (ascending dt); null or empty lists delete nothing.
            long from = list.get(0).getDisplay_time();
            long to = list.get(list.size() - 1).getDisplay_time();

            String where[] = new String[] {"dt", "dt"};
            String whereArgs[] = new String[] {Long.toString(from), Long.toString(to)};
            DbQuery dbQuery = new DbQuery("abnormal_table", where, whereArgs);
            DatabaseManager.getInstance().delete(dbQuery);
        }
    }

    public final void resetAggCount(String guuid) {
        // Callers must pass a guuid present in aggAds; canShowCreative calls this only after
        // finding one.
        AggAbNormalAd aggAd = aggAds.get(guuid);

        ContentValues cv = new ContentValues();
        cv.put("ads", 0);

        String whereClass[] = new String[] {"guuid"};
        String whereClassArg[] = new String[] {guuid};
        DbQuery update = new DbQuery("abnormal_agg_table", whereClass, whereClassArg, cv);
        DatabaseManager.getInstance().update(update);

        // Zeroing the cached copy keeps memory in step with the row just updated, so the next
        // persistAggAd counts from 1.
        aggAd.setNumberOfAds(0);
    }

    public void killExpiredAds(long timestamp) {

        // Matches rows whose et and rt are still -1, whose blocked is 0 and whose puuid differs
        // from the current id, and marks them killed with rt set to timestamp. DbQuery is also
        // given descending dt order and 1.
        StringBuilder sqlWhere = new StringBuilder();
        sqlWhere.append("et");
        sqlWhere.append(" =? AND ");
        sqlWhere.append("blocked");
        sqlWhere.append(" =? AND ");
        sqlWhere.append("rt");
        sqlWhere.append(" =? AND ");
        sqlWhere.append("puuid");
        sqlWhere.append(" !=?");

        ContentValues cv = new ContentValues();
        cv.put("rt", timestamp);
        cv.put("killed", true);

        final String selectionArgs[] = new String[] {"-1", "0", "-1" , DeviceIds.INSTANCE.getCurrentUuid().toString()};

        DbQuery update = new DbQuery("abnormal_table", sqlWhere, selectionArgs, cv, DbQuery.SortOrder.DESCENDING, "dt", 1);
        DatabaseManager.getInstance().update(update);
    }

    public final boolean canShowCreative(String guuid) {
        AggAbNormalAd aggAdData = aggAds.get(guuid);
        if (aggAdData != null) {
            // Worked example with a maximum of 3: counts 0 to 2 pass. At 3 the creative passes
            // only when more than the reset interval has gone by since lastSeen, which also resets
            // the count to 0.
            if (aggAdData.getNumberOfAds() < AdLimitConfig.Companion.getInstance().getMaxAdsPerCreative()) {
                return true;
            } else {
                if ((System.currentTimeMillis() - aggAdData.getLastSeen()) > AdTimeWindow.getInstance().getResetIntervalMillis()){
                    resetAggCount(guuid);
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    public final void persistAggAd(@NonNull AbNormalAd abNormalAd, InsertResult result) {

        // Any result other than INSERTED leaves the aggregate untouched.
        if (result != InsertResult.INSERTED) {
            return;
        }

        String guuid = guuidByImpId.get(abNormalAd.getImp_id());
        int numberOfAds = aggAds.get(guuid).getNumberOfAds();

        AggAbNormalAd aggAd = new AggAbNormalAd();
        aggAd.setGUuid(guuid);
        aggAd.setCid(abNormalAd.getCreative_id());
        aggAd.setUid(abNormalAd.getUnit_id());
        aggAd.setAdt(abNormalAd.getAd_type());
        aggAd.setAdf(abNormalAd.getAd_format());
        aggAd.setAdfc(abNormalAd.getAd_format_class());
        // A fresh object replaces the cached one, so fields not set here are not carried over.
        // Trace: from -1 the first ad gives 0 and leaves lastSeen unset; the second gives 1 and
        // sets lastSeen to the first ad's display time, held in previousSeen.
        aggAd.setNumberOfAds(numberOfAds + 1); // inserted so we increase the number
        if (aggAd.getNumberOfAds() > 0) {
            aggAd.setLastSeen(aggAds.get(guuid).getPreviousSeen());
        }
        aggAd.setPreviousSeen(abNormalAd.getDisplay_time());

        String where[] = new String[] {"cid", "uid", "adt", "adf", "adfc"};
        String whereArgs[] = new String[] {abNormalAd.getCreative_id(), abNormalAd.getUnit_id(), String.valueOf(abNormalAd.getAd_type()), String.valueOf(abNormalAd.getAd_format()), String.valueOf(abNormalAd.getAd_format_class())};
        ContentValues cv = aggConverter.toContentValues(aggAd);
        DbQuery dbQuery = new DbQuery("abnormal_agg_table", where, whereArgs, cv);
        DatabaseManager.getInstance().update(dbQuery);

        // put back in map
        aggAds.put(guuid, aggAd);
    }
}
