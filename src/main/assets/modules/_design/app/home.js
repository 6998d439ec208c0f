// Home controller: the first card of the session.
module.exports = function Home(arg) {
    this.platformInit = function () {
        var card = _createCard("default");
        card.title = "Home";
        var info = JSON.parse(_info());
        card.setFields([fieldFactory.createInstance({id: "welcome", type: "text", value: "Welcome, " + info.name})]);
        _display(card, "default");
    };
};
