/*
 * Maps the whole home-page reply onto one object tree. fastjson fills the top-level fields from
 * matching JSON keys and builds the nested types from the declared field types: lists of banners,
 * ads and products, single ad slots, the news item, the member ranking with its three placings and
 * one live session as a LiveListBean. Every value arrives as a string, a bean or a list of beans,
 * and a key missing from the reply leaves its field null, so code that reads it has to handle
 * null.
 */
package com.norsavel.lovehome.lovehome.main;

import com.norsavel.lovehome.lovehome.live.LiveListBean;

import java.util.List;

/**
 * Reply of Index/index: every section of the home page.
 */
public class HomePageBean {
    /**
     * These three flags are kept as the server's raw text; nothing in this class interprets them.
     */
    private String is_receive;
    private String independent_registration_status;
    private String registration;
    /**
     * Lists are built element by element from their generic type, so each banner entry becomes a
     * BannerBean.
     */
    private List<BannerBean> banner;
    /**
     * qualityChoice and newArrivals are lists of ad slots, unlike adOne, adTwo and comingSoon,
     * which each hold one AdBean.
     */
    private List<AdBean> qualityChoice;
    /**
     * news and memberRanking are single nested objects, not lists.
     */
    private NewsBean news;
    private MemberRankingBean memberRanking;
    private AdBean adOne;
    private AdBean adTwo;
    private List<AdBean> newArrivals;
    /**
     * liveShopping is a single session object, not a list, reusing the live tab's LiveListBean.
     */
    private LiveListBean liveShopping;
    /**
     * bigTreasurer and smallTreasurer rows share one field set, since BigTreasurerBean adds
     * nothing to SmallTreasurerBean.
     */
    private List<BigTreasurerBean> bigTreasurer;
    private List<SmallTreasurerBean> smallTreasurer;
    /**
     * comingSoon is one ad slot, filled the same way as adOne and adTwo.
     */
    private AdBean comingSoon;

    public String getIs_receive() {
        return is_receive;
    }

    public void setIs_receive(String is_receive) {
        this.is_receive = is_receive;
    }

    public String getIndependent_registration_status() {
        return independent_registration_status;
    }

    public void setIndependent_registration_status(String independent_registration_status) {
        this.independent_registration_status = independent_registration_status;
    }

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public List<AdBean> getQualityChoice() {
        return qualityChoice;
    }

    public void setQualityChoice(List<AdBean> qualityChoice) {
        this.qualityChoice = qualityChoice;
    }

    public NewsBean getNews() {
        return news;
    }

    public void setNews(NewsBean news) {
        this.news = news;
    }

    public MemberRankingBean getMemberRanking() {
        return memberRanking;
    }

    public void setMemberRanking(MemberRankingBean memberRanking) {
        this.memberRanking = memberRanking;
    }

    public AdBean getAdOne() {
        return adOne;
    }

    public void setAdOne(AdBean adOne) {
        this.adOne = adOne;
    }

    public AdBean getAdTwo() {
        return adTwo;
    }

    public void setAdTwo(AdBean adTwo) {
        this.adTwo = adTwo;
    }

    public List<AdBean> getNewArrivals() {
        return newArrivals;
    }

    public void setNewArrivals(List<AdBean> newArrivals) {
        this.newArrivals = newArrivals;
    }

    public LiveListBean getLiveShopping() {
        return liveShopping;
    }

    public void setLiveShopping(LiveListBean liveShopping) {
        this.liveShopping = liveShopping;
    }

    public List<BigTreasurerBean> getBigTreasurer() {
        return bigTreasurer;
    }

    public void setBigTreasurer(List<BigTreasurerBean> bigTreasurer) {
        this.bigTreasurer = bigTreasurer;
    }

    public List<SmallTreasurerBean> getSmallTreasurer() {
        return smallTreasurer;
    }

    public void setSmallTreasurer(List<SmallTreasurerBean> smallTreasurer) {
        this.smallTreasurer = smallTreasurer;
    }

    public AdBean getComingSoon() {
        return comingSoon;
    }

    public void setComingSoon(AdBean comingSoon) {
        this.comingSoon = comingSoon;
    }

    /**
     * Static, as are all nested beans here, so fastjson can create it without an enclosing
     * HomePageBean.
     */
    public static class BannerBean {
        private String url;
        /**
         * Each banner carries both a url and a product_id; this class keeps both as sent without
         * choosing between them.
         */
        private String product_id;
        private String type;
        private String text_img;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getText_img() {
            return text_img;
        }

        public void setText_img(String text_img) {
            this.text_img = text_img;
        }
    }

    public static class NewsBean {
        /**
         * add_time is held as text; nothing here parses it into a date.
         */
        private String add_time;
        private String image;
        private String title;

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Holds the ranking image and the top three members.
     */
    public static class MemberRankingBean {
        private String image;
        /**
         * A placing missing from the reply stays null while the others are filled.
         */
        private NumberOneBean numberOne;
        /**
         * numberTwo and numberThree reuse the NumberOneBean type, so all three placings have the
         * same fields.
         */
        private NumberOneBean numberTwo;
        private NumberOneBean numberThree;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public NumberOneBean getNumberOne() {
            return numberOne;
        }

        public void setNumberOne(NumberOneBean numberOne) {
            this.numberOne = numberOne;
        }

        public NumberOneBean getNumberTwo() {
            return numberTwo;
        }

        public void setNumberTwo(NumberOneBean numberTwo) {
            this.numberTwo = numberTwo;
        }

        public NumberOneBean getNumberThree() {
            return numberThree;
        }

        public void setNumberThree(NumberOneBean numberThree) {
            this.numberThree = numberThree;
        }

        public static class NumberOneBean {
            private String member_id;
            private String avatar;
            /**
             * money stays a string exactly as sent; arithmetic or numeric sorting would need
             * parsing it first.
             */
            private String money;
            private String title;
            private String user_name;

            public String getMember_id() {
                return member_id;
            }

            public void setMember_id(String member_id) {
                this.member_id = member_id;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }
        }
    }

    public static class SmallTreasurerBean {
        private String id;
        private String name;
        /**
         * bazar_price and sell_num are strings; MainBigTreasurerAdapter joins them into the
         * displayed text unparsed.
         */
        private String bazar_price;
        /**
         * map is the value MainBigTreasurerAdapter passes to ImageLoad.loadImage for the product
         * image.
         */
        private String map;
        /**
         * sell_num is shown inside 销售…件, so "12" reads 销售12件.
         */
        private String sell_num;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBazar_price() {
            return bazar_price;
        }

        public void setBazar_price(String bazar_price) {
            this.bazar_price = bazar_price;
        }

        public String getMap() {
            return map;
        }

        public void setMap(String map) {
            this.map = map;
        }

        public String getSell_num() {
            return sell_num;
        }

        public void setSell_num(String sell_num) {
            this.sell_num = sell_num;
        }
    }

    /**
     * A big-treasurer product: the same fields as a small-treasurer one.
     */
    public static class BigTreasurerBean extends SmallTreasurerBean {
    }
}
