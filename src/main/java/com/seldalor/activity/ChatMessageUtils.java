/*
 * Turns goods list items, cart sellers and orders into the product or order card objects that a
 * chat message carries. The public methods pull ids, titles, prices and a picture from their
 * source and pass them to productInfo or orderInfo. Those fill a new card and tag it with its
 * message type. Order cards also get the first product's title and picture when the order lists
 * any products.
 */
package com.seldalor.activity;

import android.text.TextUtils;

import com.seldalor.entity.CartProductData;
import com.seldalor.entity.CartSellerData;
import com.seldalor.entity.MsgProductData;
import com.seldalor.entity.OrderData;
import com.seldalor.entity.OrderDetailData;
import com.seldalor.entity.OrderProductsInfo;
import com.seldalor.live.detail.entity.GoodsListItem;
import com.seldalor.message.entity.IDefineMessageFlag;
import com.seldalor.message.entity.MessageOrderInfo;
import com.seldalor.message.entity.MessageProductInfo;

/**
 * Builds the product and order cards that a chat with a seller opens with (the
 * "IDefineMessageFlag" extra). The card shows the first product of a cart seller or an order.
 */
public class ChatMessageUtils {

    public static IDefineMessageFlag productMessageFromListItem(GoodsListItem item) {
        // The list item gives its pictures as one comma-separated string, so only the first
        // picture is used.
        return productInfo(item.getProductID(), item.getSubject(), item.getFinalPrice(), firstPicture(item.getPictures()));
    }

    /**
     * Null when the seller has no products.
     */
    public static IDefineMessageFlag productMessageFromCart(CartSellerData seller) {
        if (seller.getProducts() == null || seller.getProducts().isEmpty()) {
            return null;
        }
        CartProductData product = seller.getProducts().get(0);
        // Cards from a cart use the first product only; the seller's other products are not shown.
        return productInfo(product.getProductID(), product.getSubject(), product.getFinalPrice(), product.getFirstPic());
    }

    public static IDefineMessageFlag orderMessageFromDetail(OrderDetailData order) {
        // The order's final amount goes into the card's price field.
        MessageOrderInfo info = orderInfo(order.getOrderNO(), order.getEscrowID(), order.getFinalAmount());
        // An order without products still yields a card, with the order number and amount but no
        // title or thumbnail.
        if (order.getProducts() != null && !order.getProducts().isEmpty()) {
            OrderProductsInfo product = order.getProducts().get(0);
            info.setProductBrief(product.getSubject());
            info.setTitle(product.getSubject());
            info.setProductThumbnail(product.getPicture());
        }
        return info;
    }

    public static IDefineMessageFlag orderMessageFromOrder(OrderData order) {
        MessageOrderInfo info = orderInfo(order.getOrderNO(), order.getEscrowID(), order.getFinalAmount());
        if (order.getProducts() != null && !order.getProducts().isEmpty()) {
            MsgProductData product = order.getProducts().get(0);
            info.setProductBrief(product.getSubject());
            info.setTitle(product.getSubject());
            info.setProductThumbnail(product.getPicture());
        }
        return info;
    }

    private static MessageProductInfo productInfo(String productId, String subject, String price, String picture) {
        MessageProductInfo info = new MessageProductInfo();
        // Marks the card as a product card; orderInfo sets the order type instead.
        info.setMessageType("eMessageBodyType_ProductInfo");
        info.setProductID(productId);
        info.setProductBrief(subject);
        info.setTitle(subject);
        info.setProductPrice(price);
        info.setProductThumbnail(picture);
        return info;
    }

    private static MessageOrderInfo orderInfo(String orderNumber, String escrowId, String amount) {
        MessageOrderInfo info = new MessageOrderInfo();
        info.setMessageType("eMessageBodyType_OrderInfo");
        info.setOrderNumber(orderNumber);
        info.setEscrowID(escrowId);
        info.setProductPrice(amount);
        return info;
    }

    /**
     * Pictures are listed comma-separated; the first one is the thumbnail.
     */
    private static String firstPicture(String pictures) {
        // Null or empty input gives an empty string rather than a null thumbnail.
        if (TextUtils.isEmpty(pictures)) {
            return "";
        }
        // Example: "a.jpg,b.jpg" gives "a.jpg"; a string without commas is returned whole.
        return pictures.split(",")[0];
    }
}
