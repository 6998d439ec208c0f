// Home card with two home actions.
module.exports = function CardHome(arg) {
    this.platformInit = function () {
        var card = _createCard("home");
        card.homeActions = [{id: "news", title: "News"}, {id: "mail", title: "Mail"}];
        card.eventHandler = {
            onEvent: function (name, params) {
                toast(name + ":" + params[0].id);
            }
        };
        _display(card, "default");
    };
};
