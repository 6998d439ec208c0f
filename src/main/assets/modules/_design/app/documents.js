// Documents controller: the API's document page in a web view card.
module.exports = function Documents(arg) {
    this.platformInit = function () {
        var card = _createCard("webView");
        card.title = "Documents";
        card.loadUrl(JSON.parse(_info()).api + "doc/index.html");
        _display(card, "default");
    };
};
