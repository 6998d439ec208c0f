module.exports = function Fed(arg) {
    this.platformInit = function () {
        var card = _createCard("default");
        card.setFields([fieldFactory.createInstance({id: "arg", type: "text", value: "fed " + arg})]);
        _display(card, "default");
    };
};
