/*
 * Carries everything the product page needs from one detail reply: the product's texts and prices,
 * its media, freight, parameter rows, selectable specifications and one review. The nested types
 * are the list items. Parameters feed ParamsAdapter, and specifications with their values feed
 * AttrsAdapter, whose static map uses SpecificationsBean and ValBean objects from this reply as
 * keys and values. All scalar fields are strings as received, so prices and counts must be parsed
 * before any arithmetic.
 */
package com.norsavel.lovehome.lovehome.prodetail;

import java.util.List;

/**
 * Reply of Index/product_details.
 */
public class ProDetialBean {
    private String id;
    private String name;
    private String brand_name;
    private String desc;
    private String content;
    private String market_price;
    private String bazar_price;
    /**
     * Held as text like the prices; an empty or non-numeric value only fails where something
     * parses it.
     */
    private String sell_num;
    private String evaluate;
    /**
     * The two video fields are independent strings; nothing here ties the preview image to the
     * video or requires either one to be set.
     */
    private String short_video;
    private String short_video_image;
    private String image;
    /**
     * The photo list and the single image field are separate; if the reply lacks one of them, that
     * field stays null.
     */
    private List<PhotoBean> photo;
    /**
     * Freight is a nested object rather than a plain amount, so when the reply has no postage this
     * is null and its lt cannot be reached.
     */
    private Postage postage;
    private List<ParameterBean> parameter;
    /**
     * This list's order is the row order AttrsAdapter shows, and each element also serves as a key
     * in its static pick map.
     */
    private List<SpecificationsBean> specifications;
    /**
     * A single object, not a list, so only one review is carried.
     */
    private EvaluateMsgBean evaluate_msg;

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

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getBazar_price() {
        return bazar_price;
    }

    public void setBazar_price(String bazar_price) {
        this.bazar_price = bazar_price;
    }

    public String getSell_num() {
        return sell_num;
    }

    public void setSell_num(String sell_num) {
        this.sell_num = sell_num;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public String getShort_video() {
        return short_video;
    }

    public void setShort_video(String short_video) {
        this.short_video = short_video;
    }

    public String getShort_video_image() {
        return short_video_image;
    }

    public void setShort_video_image(String short_video_image) {
        this.short_video_image = short_video_image;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<PhotoBean> getPhoto() {
        return photo;
    }

    public void setPhoto(List<PhotoBean> photo) {
        this.photo = photo;
    }

    public Postage getPostage() {
        return postage;
    }

    public void setPostage(Postage postage) {
        this.postage = postage;
    }

    public List<ParameterBean> getParameter() {
        return parameter;
    }

    public void setParameter(List<ParameterBean> parameter) {
        this.parameter = parameter;
    }

    public List<SpecificationsBean> getSpecifications() {
        return specifications;
    }

    public void setSpecifications(List<SpecificationsBean> specifications) {
        this.specifications = specifications;
    }

    public EvaluateMsgBean getEvaluate_msg() {
        return evaluate_msg;
    }

    public void setEvaluate_msg(EvaluateMsgBean evaluate_msg) {
        this.evaluate_msg = evaluate_msg;
    }

    public static class PhotoBean {
        private String path;

        /**
         * Declaring the one-argument constructor removes Java's default one, so this no-arg
         * constructor is what lets a bean-style parser or other reflective creator build an
         * instance before calling setPath.
         */
        public PhotoBean() {
        }

        /**
         * Lets code build a photo entry straight from a path, without a parsed reply.
         */
        public PhotoBean(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * The product's first review.
     */
    public static class EvaluateMsgBean {
        private String pid;
        private String user_name;
        private String avatar;
        private String content;
        private String product_attr;
        private String create_time;
        /**
         * A plain list of strings; if the reply omits it, the field stays null rather than empty.
         */
        private List<String> img_info;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getProduct_attr() {
            return product_attr;
        }

        public void setProduct_attr(String product_attr) {
            this.product_attr = product_attr;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public List<String> getImg_info() {
            return img_info;
        }

        public void setImg_info(List<String> img_info) {
            this.img_info = img_info;
        }
    }

    /**
     * One parameter row: its name and value.
     */
    public static class ParameterBean {
        /**
         * Both texts go straight into ParamsAdapter's two labels without changes.
         */
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * One specification (name) with the values to pick from (val).
     */
    public static class SpecificationsBean {
        /**
         * With no equals or hashCode here, two beans with the same name are still different keys
         * in AttrsAdapter's pick map.
         */
        private String name;
        /**
         * The values offered for this specification; AttrsAdapter shows them in this order and
         * lets at most one of them be the pick.
         */
        private List<ValBean> val;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ValBean> getVal() {
            return val;
        }

        public void setVal(List<ValBean> val) {
            this.val = val;
        }

        /**
         * One selectable value; AttrsAdapter labels it with specification_value and compares picks
         * by reference, so only this exact object counts as chosen.
         */
        public static class ValBean {
            private String id;
            private String specification_id;
            private String specification_value;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSpecification_id() {
                return specification_id;
            }

            public void setSpecification_id(String specification_id) {
                this.specification_id = specification_id;
            }

            public String getSpecification_value() {
                return specification_value;
            }

            public void setSpecification_value(String specification_value) {
                this.specification_value = specification_value;
            }
        }
    }
}
