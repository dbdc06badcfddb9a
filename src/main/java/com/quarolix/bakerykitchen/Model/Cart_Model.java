package com.quarolix.bakerykitchen.Model;

/**
 * One row of the cart, in the order Cart_Activity builds it. The product id, image, sku and the
 * extra value are passed but nothing reads them yet.
 */
public class Cart_Model {
    String id, title, sale_price, price, qty, weight;

    public Cart_Model(String id, String product_id, String image, String title, String sale_price, String price, String qty, String sku, String extra, String weight) {
        this.id = id;
        this.title = title;
        this.sale_price = sale_price;
        this.price = price;
        this.qty = qty;
        this.weight = weight;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSale_price() {
        return sale_price;
    }

    public String getPrice() {
        return price;
    }

    public String getQty() {
        return qty;
    }

    public String getWeight() {
        return weight;
    }
}
