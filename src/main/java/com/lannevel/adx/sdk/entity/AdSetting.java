package com.lannevel.adx.sdk.entity;

import java.util.List;

/**
 * The SDK's settings as the server's JSON gives them, parsed with Gson. Example:
 * <pre>
 * {"data":{"as":{"ds":1,
 *   "dri":[{"si":"main","sil":["r1","r2"]}],
 *   "bdr":[{"id":"gdt","swe":20,"bxs":[{"mincpm":0,"maxcpm":100,"xs":0.5,"fxs":0.1}]}],
 *   "src":[{"id":"gdt","appid":"1001"}]}}}
 * </pre>
 * ds is the drop switch (1 on), dri the drop replacement ids, bdr the bidding report settings of each
 * source (a maxcpm of 0 leaves a band open at the top) and src the configured sources.
 */
public class AdSetting {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private As as;

        public As getAs() {
            return as;
        }

        public static class As {

            private int ds;
            private List<DropReplaceID> dri;
            private List<Bdr> bdr;
            private List<Src> src;

            public int getDs() {
                return ds;
            }

            public List<DropReplaceID> getDri() {
                return dri;
            }

            public List<Bdr> getBdr() {
                return bdr;
            }

            public List<Src> getSrc() {
                return src;
            }

            /** Bidding report settings of one source. */
            public static class Bdr {

                private String id;
                private double swe;
                private List<Bx> bxs;

                public String getId() {
                    return id;
                }

                /** The percentage of new-queue losses whose reported source is swapped. */
                public double getSwe() {
                    return swe;
                }

                public List<Bx> getBxs() {
                    return bxs;
                }

                /** One cpm band with its win (xs) and loss (fxs) coefficients. */
                public static class Bx {

                    private double mincpm;
                    private double maxcpm;
                    private double xs;
                    private double fxs;

                    public double getMincpm() {
                        return mincpm;
                    }

                    public double getMaxcpm() {
                        return maxcpm;
                    }

                    public double getXs() {
                        return xs;
                    }

                    public double getFxs() {
                        return fxs;
                    }
                }
            }

            /** A main unit id (si) and the ids that replace it in turn (sil). */
            public static class DropReplaceID {

                private String si;
                private List<String> sil;

                public String getSi() {
                    return si;
                }

                public List<String> getSil() {
                    return sil;
                }
            }

            /** A configured source: its name and its app id on that network. */
            public static class Src {

                private String id;
                private String appid;

                public String getId() {
                    return id;
                }

                public String getAppid() {
                    return appid;
                }
            }
        }
    }
}
