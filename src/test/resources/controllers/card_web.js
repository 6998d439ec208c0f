// Web view card showing a database document; page events set html or load a url.
module.exports = function CardWeb(arg) {
    this.platformInit = function () {
        var card = _createCard("webView");
        card.style = "plain";
        card.displayDocument("card-web", "page.html");
        card.eventHandler = {
            onEvent: function (name, params) {
                if (name == "html") card.setHtml("<p>" + params[0] + "</p>");
                toast(name + ":" + params[0] + ":" + card.style);
            }
        };
        _display(card, "default");
    };
};
